/*
 * Holds the name and address of one delivery area as two strings. The no-argument constructor
 * leaves both null, and the setters store values unchecked.
 */
package com.brasavo.waimai_send.domin;

/**
 * One organisation (area) the courier delivers to.
 */
public class ShopListBean {
    private String orgName;
    private String address;

    public ShopListBean() {
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
