/*
 * Holds one record with fourteen String fields, each written by its setter and read by its getter
 * without checks or conversion. Two naming styles sit side by side: snake_case fields such as
 * create_date, done_date, state and ongoing_stage, and camelCase ones such as createTime,
 * updateTime, stage and status.
 */
package com.brasavo.waimai_send.domin;

public class OpenExpectBean {
    private String id;
    private String targetMerchant;
    private String merchant_title;
    private String dev_id;
    private String courier_id;
    /**
     * create_date and done_date are text with no parsing; done_date stays null until setDone_date
     * is called.
     */
    private String create_date;
    private String done_date;
    private String ongoing_stage;
    /**
     * sub_task holds a single String; how several sub-tasks would be encoded in it is left to
     * callers.
     */
    private String sub_task;
    /**
     * state, stage, ongoing_stage and status are four separate fields; setting any one leaves the
     * others as they were.
     */
    private String state;

    private String stage;
    private String status;
    /**
     * createTime and updateTime are kept apart from create_date and done_date above; nothing
     * copies values between the two sets.
     */
    private String createTime;
    private String updateTime;

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public void setMerchant_title(String merchant_title) {
        this.merchant_title = merchant_title;
    }

    public void setOngoing_stage(String ongoing_stage) {
        this.ongoing_stage = ongoing_stage;
    }

    public void setSub_task(String sub_task) {
        this.sub_task = sub_task;
    }

    public void setCourier_id(String courier_id) {
        this.courier_id = courier_id;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setDone_date(String done_date) {
        this.done_date = done_date;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public void setTargetMerchant(String targetMerchant) {
        this.targetMerchant = targetMerchant;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getDev_id() {
        return dev_id;
    }

    public String getMerchant_title() {
        return merchant_title;
    }

    public String getOngoing_stage() {
        return ongoing_stage;
    }

    public String getSub_task() {
        return sub_task;
    }

    public String getCourier_id() {
        return courier_id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getDone_date() {
        return done_date;
    }

    public String getState() {
        return state;
    }

    public String getId() {
        return id;
    }

    public String getStage() {
        return stage;
    }

    public String getTargetMerchant() {
        return targetMerchant;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
