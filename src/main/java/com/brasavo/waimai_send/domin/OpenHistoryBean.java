/*
 * Holds one history row as five String fields (id, merchantName, state, refuseReason and
 * createTime), each stored by its setter and returned by its getter unchanged.
 */
package com.brasavo.waimai_send.domin;

public class OpenHistoryBean {

    private String id;
    private String merchantName;
    private String state;
    /**
     * refuseReason is independent of state; it stays null unless setRefuseReason is called,
     * whatever state holds.
     */
    private String refuseReason;
    private String createTime;

    public void setId(String id) {
        this.id = id;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getState() {
        return state;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public String getCreateTime() {
        return createTime;
    }
}
