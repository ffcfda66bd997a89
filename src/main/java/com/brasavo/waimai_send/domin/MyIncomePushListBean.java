/*
 * Describes one day's entry: the account date, a quantity and that day's deduct amount, all held
 * as Strings.
 */
package com.brasavo.waimai_send.domin;

public class MyIncomePushListBean {

    private String accountDate;
    private String quantity;
    /**
     * The daily deduct is stored as given, not computed from quantity here.
     */
    private String everydayDeduct;

    public void setAccountDate(String accountDate) {
        this.accountDate = accountDate;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setEverydayDeduct(String everydayDeduct) {
        this.everydayDeduct = everydayDeduct;
    }

    public String getAccountDate() {
        return accountDate;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getEverydayDeduct() {
        return everydayDeduct;
    }
}
