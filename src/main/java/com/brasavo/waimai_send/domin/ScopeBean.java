/*
 * Holds one building scope with six String fields: building_id, courier_id, name, first_floor,
 * last_floor and address.
 */
package com.brasavo.waimai_send.domin;

public class ScopeBean {
    /**
     * These fields are public, so code can read or write them directly and bypass the setters;
     * both routes reach the same field.
     */
    public String building_id;
    public String courier_id;
    public String name;
    /**
     * first_floor and last_floor are text; any order between them, and any numeric reading of
     * them, is left to callers.
     */
    public String first_floor;
    public String last_floor;
    public String address;

    public String getBuilding_id() {
        return building_id;
    }

    public void setBuilding_id(String building_id) {
        this.building_id = building_id;
    }

    public String getCourier_id() {
        return courier_id;
    }

    public void setCourier_id(String courier_id) {
        this.courier_id = courier_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirst_floor() {
        return first_floor;
    }

    public void setFirst_floor(String first_floor) {
        this.first_floor = first_floor;
    }

    public String getLast_floor() {
        return last_floor;
    }

    public void setLast_floor(String last_floor) {
        this.last_floor = last_floor;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
