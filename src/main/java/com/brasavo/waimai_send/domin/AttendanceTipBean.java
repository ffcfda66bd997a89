/*
 * Pairs one date string with the list of attendance records for that date. Both stay null until
 * their setters run.
 */
package com.brasavo.waimai_send.domin;

import java.util.List;

public class AttendanceTipBean {
    private String date;
    private List<AttendanceRecordBean> attendanceList;

    public void setDate(String date) {
        this.date = date;
    }

    public void setAttendanceList(List<AttendanceRecordBean> attendanceList) {
        this.attendanceList = attendanceList;
    }

    public String getDate() {
        return date;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this bean.
     */
    public List<AttendanceRecordBean> getAttendanceList() {
        return attendanceList;
    }
}
