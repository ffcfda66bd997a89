/*
 * Describes one day of attendance pay: the date, the hours worked and that day's salary, each held
 * as a String.
 */
package com.brasavo.waimai_send.domin;

public class MyAttendanceMoneyListBean {
    private String attendanceDate;
    private String workingHours;
    private String daySalary;

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public void setWorkingHours(String workingHours) {
        this.workingHours = workingHours;
    }

    /**
     * The day salary is stored as given, not computed from workingHours.
     */
    public void setDaySalary(String daySalary) {
        this.daySalary = daySalary;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public String getWorkingHours() {
        return workingHours;
    }

    public String getDaySalary() {
        return daySalary;
    }
}
