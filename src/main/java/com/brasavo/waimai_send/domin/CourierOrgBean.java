/*
 * Carries an organisation location as five id and name pairs: province, city, district, area and
 * branch. All ten values are Strings and default to null. Each setter stores its value alone, so
 * an id and its name can disagree, and nothing here checks that a branch lies inside the area or
 * city given.
 */
package com.brasavo.waimai_send.domin;

public class CourierOrgBean {
    private String provinceId;
    private String province;
    /**
     * The city's name field is cityName, unlike the other levels, whose name field has no suffix,
     * so its accessors are getCityName and setCityName.
     */
    private String cityId;
    private String cityName;
    private String districtId;
    private String district;
    private String areaId;
    private String area;
    private String branchId;
    private String branch;

    /**
     * Setters store the value as given, with no trimming or null check.
     */
    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvince() {
        return province;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getDistrict() {
        return district;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getArea() {
        return area;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getBranch() {
        return branch;
    }
}
