/*
 * Plain data holder for one rule entry: an id and a title, each a string that stays null until its
 * setter is called.
 */
package com.brasavo.waimai_send.domin;

/**
 * One rule title of the management description list.
 */
public class ManagementBean {
    private String id;
    private String title;

    public ManagementBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
