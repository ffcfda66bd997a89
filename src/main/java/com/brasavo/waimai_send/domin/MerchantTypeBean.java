package com.brasavo.waimai_send.domin;

/**
 * One merchant group (type) a new merchant can be put in.
 */
public class MerchantTypeBean {
    /**
     * The id is the group's key; name is only its label.
     */
    private String id;
    private String name;

    public MerchantTypeBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
