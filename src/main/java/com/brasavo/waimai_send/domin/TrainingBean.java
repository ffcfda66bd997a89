/*
 * Mutable holder for a training entry's name, creation time and url, all kept as text. createTime
 * is not parsed here, and every field stays null until its setter is called.
 */
package com.brasavo.waimai_send.domin;

/**
 * One training resource; url opens in the browser when it holds "http".
 */
public class TrainingBean {
    private String name;
    private String createTime;
    private String url;

    public TrainingBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
