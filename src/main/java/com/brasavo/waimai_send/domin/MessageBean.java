/*
 * Wraps a list of Message items together with an unread count that is kept as a String, not a
 * number.
 */
package com.brasavo.waimai_send.domin;

import java.util.List;

public class MessageBean {
    private List<Message> Notice;
    private String countUnread;

    public void setNotice(List<Message> Notice) {
        this.Notice = Notice;
    }

    public void setCountUnread(String countUnread) {
        this.countUnread = countUnread;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Message> getNotice() {
        return Notice;
    }

    public String getCountUnread() {
        return countUnread;
    }
}
