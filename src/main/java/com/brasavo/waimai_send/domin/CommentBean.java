/*
 * Holds one comment as received, with strings for the text fields and a long for its time.
 */
package com.brasavo.waimai_send.domin;

/**
 * One customer comment on the courier. time is epoch milliseconds; score is numeric text.
 */
public class CommentBean {
    private String headIcon;
    private String userName;
    /**
     * A long, since epoch milliseconds exceed the int range; it stays 0 when never set.
     */
    private long time;
    /**
     * Kept as text; callers convert it to a number before using it as one.
     */
    private String score;
    private String content;
    private String orderId;

    public CommentBean() {
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
