/*
 * Pairs a city id with an organisation name as two Strings, each null until set.
 */
package com.brasavo.waimai_send.domin;

public class MerchantCityBean {
    private String cityId;
    private String orgName;

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getOrgName() {
        return orgName;
    }
}
