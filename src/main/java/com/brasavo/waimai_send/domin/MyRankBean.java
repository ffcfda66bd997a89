/*
 * Holds one ranking entry as six String fields with matching setters and getters that store and
 * return values unchanged.
 */
package com.brasavo.waimai_send.domin;

public class MyRankBean {

    private String courier_id;
    private String username;
    /**
     * total, total_income and rank are text, so comparing them as strings is not numeric:
     * "10".compareTo("9") is negative, placing 10 before 9.
     */
    private String total;
    private String total_income;
    private String rank;
    /**
     * photoUrl is kept as given; nothing here checks or loads it.
     */
    private String photoUrl;

    public void setCourier_id(String courier_id) {
        this.courier_id = courier_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setTotal_income(String total_income) {
        this.total_income = total_income;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getCourier_id() {
        return courier_id;
    }

    public String getUsername() {
        return username;
    }

    public String getTotal() {
        return total;
    }

    public String getTotal_income() {
        return total_income;
    }

    public String getRank() {
        return rank;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
