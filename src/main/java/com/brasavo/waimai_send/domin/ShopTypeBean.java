package com.brasavo.waimai_send.domin;

/**
 * One photo type of a shop (type is the key, typeName the label).
 */
public class ShopTypeBean {
    /**
     * Match on type; show typeName.
     */
    private String type;
    private String typeName;

    public ShopTypeBean() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
