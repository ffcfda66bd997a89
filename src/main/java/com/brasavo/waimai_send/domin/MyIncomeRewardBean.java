/*
 * Holds attendance reward figures as six Strings: the required and actual attendance days, an
 * attendance reward, lodging and meal subsidies, and a subsidyAndReward value.
 */
package com.brasavo.waimai_send.domin;

public class MyIncomeRewardBean {
    /**
     * The day counts are text, so comparing realAttendanceDays with requiredAttendanceDays needs
     * parsing, since as strings "9" sorts after "22".
     */
    private String requiredAttendanceDays;
    private String realAttendanceDays;
    private String attendenceReward;
    private String lodgingSubsidy;
    private String mealSubsidy;
    /**
     * subsidyAndReward is stored separately and is not summed from attendenceReward,
     * lodgingSubsidy and mealSubsidy here.
     */
    private String subsidyAndReward;

    /**
     * Each setter keeps its value alone; null is accepted and stays until it is replaced.
     */
    public void setSubsidyAndReward(String subsidyAndReward) {
        this.subsidyAndReward = subsidyAndReward;
    }

    public void setMealSubsidy(String mealSubsidy) {
        this.mealSubsidy = mealSubsidy;
    }

    public void setLodgingSubsidy(String lodgingSubsidy) {
        this.lodgingSubsidy = lodgingSubsidy;
    }

    public void setAttendenceReward(String attendenceReward) {
        this.attendenceReward = attendenceReward;
    }

    public void setRequiredAttendanceDays(String requiredAttendanceDays) {
        this.requiredAttendanceDays = requiredAttendanceDays;
    }

    public void setRealAttendanceDays(String realAttendanceDays) {
        this.realAttendanceDays = realAttendanceDays;
    }

    public String getSubsidyAndReward() {
        return subsidyAndReward;
    }

    public String getMealSubsidy() {
        return mealSubsidy;
    }

    public String getLodgingSubsidy() {
        return lodgingSubsidy;
    }

    public String getAttendenceReward() {
        return attendenceReward;
    }

    public String getRequiredAttendanceDays() {
        return requiredAttendanceDays;
    }

    public String getRealAttendanceDays() {
        return realAttendanceDays;
    }
}
