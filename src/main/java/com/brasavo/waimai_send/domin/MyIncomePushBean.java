/*
 * Pairs a deduct total with a list of daily deduct rows. The total is stored as given, not summed
 * from the list.
 */
package com.brasavo.waimai_send.domin;

import java.util.List;

public class MyIncomePushBean {
    private String deduct;
    private List<MyIncomePushListBean> everydayDeductRecord;

    public void setDeduct(String deduct) {
        this.deduct = deduct;
    }

    public void setEverydayDeductRecord(List<MyIncomePushListBean> everydayDeductRecord) {
        this.everydayDeductRecord = everydayDeductRecord;
    }

    public String getDeduct() {
        return deduct;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<MyIncomePushListBean> getEverydayDeductRecord() {
        return everydayDeductRecord;
    }
}
