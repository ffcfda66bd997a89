/*
 * Holds one history row with seven String fields and plain accessors, mixing snake_case names such
 * as partner_name and develop_id with camelCase ones such as stateName and createTime.
 */
package com.brasavo.waimai_send.domin;

public class OpenHistoryPartnerBean {
    private String id;
    private String partner_name;
    private String develop_id;
    private String state;
    /**
     * stateName is set separately from state and nothing maps one to the other, so a caller that
     * changes state must also set stateName to keep them in step.
     */
    private String stateName;
    /**
     * Reads back null unless setRefuseReason is called.
     */
    private String refuseReason;
    private String createTime;

    public void setDevelop_id(String develop_id) {
        this.develop_id = develop_id;
    }

    public void setPartner_name(String partner_name) {
        this.partner_name = partner_name;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDevelop_id() {
        return develop_id;
    }

    public String getPartner_name() {
        return partner_name;
    }

    public String getState() {
        return state;
    }

    public String getStateName() {
        return stateName;
    }

    public String getId() {
        return id;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public String getCreateTime() {
        return createTime;
    }
}
