/*
 * Holds one attendance entry as parsed from server data, with its type, time and address all kept
 * as strings.
 */
package com.brasavo.waimai_send.domin;

/**
 * One clock-in or clock-out: type "0" on duty, "1" off duty; createTime like "yyyy-MM-dd HH:mm:ss".
 */
public class AttendanceRecordBean {
    /**
     * Kept as text, so compare it with "0" or "1" rather than parsing it.
     */
    private String type;
    /**
     * Text, not a date; callers parse it when they need the time.
     */
    private String createTime;
    private String address;

    public AttendanceRecordBean() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
