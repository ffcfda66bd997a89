package com.brasavo.waimai_send.domin;

/**
 * One merchant bound to the courier.
 */
public class StoreBean {
    /**
     * The only field kept for a bound merchant.
     */
    private String title;

    public StoreBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
