/*
 * Holds an attendance salary summary: a total, a minimum daily work hours figure and a list of
 * per-day salary rows, with all numbers kept as Strings.
 */
package com.brasavo.waimai_send.domin;

import java.util.List;

public class MyAttendanceMoneyBean {
    private String attendanceSalary;
    private String lowestWorkhoursPerday;
    /**
     * The per-day rows are stored as given; the total above is not summed from them here.
     */
    private List<MyAttendanceMoneyListBean> attendanceSalaryRecord;

    public void setAttendanceSalary(String attendanceSalary) {
        this.attendanceSalary = attendanceSalary;
    }

    public void setLowestWorkhoursPerday(String lowestWorkhoursPerday) {
        this.lowestWorkhoursPerday = lowestWorkhoursPerday;
    }

    public void setAttendanceSalaryRecord(List<MyAttendanceMoneyListBean> attendanceSalaryRecord) {
        this.attendanceSalaryRecord = attendanceSalaryRecord;
    }

    public String getAttendanceSalary() {
        return attendanceSalary;
    }

    public String getLowestWorkhoursPerday() {
        return lowestWorkhoursPerday;
    }

    public List<MyAttendanceMoneyListBean> getAttendanceSalaryRecord() {
        return attendanceSalaryRecord;
    }
}
