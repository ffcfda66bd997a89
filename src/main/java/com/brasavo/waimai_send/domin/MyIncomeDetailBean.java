/*
 * Holds one month's pay breakdown, with year and month as separate Strings. It also carries the
 * attendance salary, subsidyAndReward, other, deduct, real pay amounts and a state string.
 */
package com.brasavo.waimai_send.domin;

public class MyIncomeDetailBean {
    private String attendanceSalary;
    /**
     * realPaySalary is stored as given, and no code here derives it from the other amounts.
     */
    private String realPaySalary;
    private String subsidyAndReward;
    private String other;
    private String deduct;
    /**
     * Year and month are separate Strings, so sorting records by period means parsing both; as
     * text, month "10" sorts before "2".
     */
    private String  year;
    private String month;
    private String state;

    public void setAttendanceSalary(String attendanceSalary) {
        this.attendanceSalary = attendanceSalary;
    }

    public void setRealPaySalary(String realPaySalary) {
        this.realPaySalary = realPaySalary;
    }

    public void setSubsidyAndReward(String subsidyAndReward) {
        this.subsidyAndReward = subsidyAndReward;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setDeduct(String deduct) {
        this.deduct = deduct;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAttendanceSalary() {
        return attendanceSalary;
    }

    public String getRealPaySalary() {
        return realPaySalary;
    }

    public String getSubsidyAndReward() {
        return subsidyAndReward;
    }

    public String getOther() {
        return other;
    }

    public String getDeduct() {
        return deduct;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getState() {
        return state;
    }
}
