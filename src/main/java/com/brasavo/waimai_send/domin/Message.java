package com.brasavo.waimai_send.domin;

import java.io.Serializable;

/**
 * One system message. read_status "0" is unread; type "1" is a system notice, "2" an
 * announcement. content is text, or a URL when it holds "http://". Serializable so that it can be
 * handed to SystemMessageDetailActivity in a Bundle.
 */
public class Message implements Serializable {
    /**
     * Fixed id, so a Message written into a Bundle reads back as this class. Every field is a
     * String, which is Serializable.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Compared as text: "0" is unread. The type codes "1" and "2" are text as well.
     */
    private String read_status;
    private String type;
    private String title;
    private String time;
    private String content;

    public Message() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRead_status() {
        return read_status;
    }

    public void setRead_status(String read_status) {
        this.read_status = read_status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
