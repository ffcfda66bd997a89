/*
 * Mutable bean with three string fields, each null until its setter runs. No setter checks or
 * converts its value, so a type other than the two listed ones is stored as given.
 */
package com.brasavo.waimai_send.domin;

/**
 * Content of one rule: type "0" shows content as HTML text, "1" loads href.
 */
public class ManagementDetailBean {
    private String type;
    private String content;
    private String href;

    public ManagementDetailBean() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
