/*
 * Holds eleven String fields: ids, merchant contact details, the current phase and sub-task, the
 * checked sub-tasks and a remark, each with a plain setter and getter. Nothing is validated or
 * derived, so the phase and sub-task fields can be set in any order and may disagree with
 * checkedSubTasks.
 */
package com.brasavo.waimai_send.domin;

public class OpenExpectDetailBean {

    /**
     * devId and courierId are camelCase here, unlike dev_id and courier_id in OpenExpectBean, so
     * values move between the two classes only by calling each class's accessors.
     */
    private String devId;
    private String courierId;
    private String merchantName;
    private String merchantHolder;
    private String merchantMobile;
    /**
     * The phase fields and their accessors are spelled Comlete, while the sub-task ones use
     * Complete; callers must match each spelling exactly.
     */
    private String curComletePhaseId;
    private String curCompleteSubTaskId;
    /**
     * Order numbers are text, so "10" sorts before "2" if they are compared as strings.
     */
    private String curComletePhaseOrderNo;
    private String curCompleteSubTaskOrderNo;
    /**
     * checkedSubTasks is one String; any list it holds is packed and unpacked by callers.
     */
    private String checkedSubTasks;
    private String remark;

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setCourierId(String courierId) {
        this.courierId = courierId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantHolder(String merchantHolder) {
        this.merchantHolder = merchantHolder;
    }

    public void setMerchantMobile(String merchantMobile) {
        this.merchantMobile = merchantMobile;
    }

    public void setCurComletePhaseId(String curComletePhaseId) {
        this.curComletePhaseId = curComletePhaseId;
    }

    public void setCurCompleteSubTaskId(String curCompleteSubTaskId) {
        this.curCompleteSubTaskId = curCompleteSubTaskId;
    }

    public void setCurComletePhaseOrderNo(String curComletePhaseOrderNo) {
        this.curComletePhaseOrderNo = curComletePhaseOrderNo;
    }

    public void setCurCompleteSubTaskOrderNo(String curCompleteSubTaskOrderNo) {
        this.curCompleteSubTaskOrderNo = curCompleteSubTaskOrderNo;
    }

    public void setCheckedSubTasks(String checkedSubTasks) {
        this.checkedSubTasks = checkedSubTasks;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDevId() {
        return devId;
    }

    public String getCourierId() {
        return courierId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantHolder() {
        return merchantHolder;
    }

    public String getMerchantMobile() {
        return merchantMobile;
    }

    public String getCurComletePhaseId() {
        return curComletePhaseId;
    }

    public String getCurCompleteSubTaskId() {
        return curCompleteSubTaskId;
    }

    public String getCurComletePhaseOrderNo() {
        return curComletePhaseOrderNo;
    }

    public String getCurCompleteSubTaskOrderNo() {
        return curCompleteSubTaskOrderNo;
    }

    public String getCheckedSubTasks() {
        return checkedSubTasks;
    }

    public String getRemark() {
        return remark;
    }
}
