/*
 * Holds one order as a mutable data holder: each private field is written by its setter and read
 * back unchanged by its getter, with no validation, conversion or cross-field logic. Most values
 * are kept as text, including money amounts such as delivery_fee and totalMoney and both
 * coordinate pairs. The exceptions are origin and price, which are doubles, and menu_count and
 * quantity, which are ints. The line items live in a List of Menu held by reference. Fields can be
 * set in any order; an unset String reads back as null, while unset numbers and the boolean read
 * back as zero or false.
 */
package com.brasavo.waimai_send.domin;

import java.util.List;

/**
 * Has only the implicit no-argument constructor, so an instance starts empty and is filled through
 * the setters.
 */
public class MyOrderBean {

    /**
     * create_day, delivery_time and timeRemark are plain text; nothing here parses them as dates
     * or checks that one agrees with another.
     */
    private String create_day;
    private String delivery_time;
    private String timeRemark;

    private String id;
    private String title;
    private String realname;
    private String urgent_time;
    private String order_type;
    private String row_num;
    private String mobile;
    private String order_num;
    private String address;
    /**
     * origin and price are double, unlike the String amounts below, so arithmetic on them can show
     * binary rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double origin;
    /**
     * menu_count and quantity are separate ints; neither is recomputed from courierOrderDetail, so
     * they can disagree with the list's size.
     */
    private int menu_count;
    private int quantity;
    private double price;
    /**
     * Stored by reference: the list passed to setCourierOrderDetail is the same object
     * getCourierOrderDetail returns, so edits through either are seen by both; it stays null until
     * set.
     */
    private List<Menu> courierOrderDetail;
    private String state;
    private  String type_name;
    /**
     * newuser (String) and isNewUser (boolean) are independent fields; setting one never updates
     * the other.
     */
    private String newuser;

  private String custType;
   private String pay_state;
    private String remark;
    private String pay_id;
    private String rstate;
    /**
     * Money amounts from here down are text, so callers parse them before doing any arithmetic.
     */
    private String delivery_fee;
    private String totalMoney;
    private String  card;
    private String score_money;


    /**
     * Defaults to false until setNewUser is called.
     */
    private boolean isNewUser;

    private String member_discount_money;
    private String otherCost;
    private String m_sourceName;
    private String m_source;
    private String from_type;
    private String m_address;
    private String m_phone;
    /**
     * Coordinates are stored as text in two pairs, m_ and u_; each value must be parsed before any
     * distance math.
     */
    private String m_longitude;
    private String m_latitude;
    private String u_longitude;
    private String u_latitude;

    public void setCreate_day(String create_day) {

        this.create_day = create_day;
    }

    public String getCreate_day() {
        return create_day;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public void setTimeRemark(String timeRemark) {
        this.timeRemark = timeRemark;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setUrgent_time(String urgent_time) {
        this.urgent_time = urgent_time;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setRow_num(String row_num) {
        this.row_num = row_num;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOrigin(double origin) {
        this.origin = origin;
    }

    public void setMenu_count(int menu_count) {
        this.menu_count = menu_count;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setCourierOrderDetail(List<Menu> courierOrderDetail) {
        this.courierOrderDetail = courierOrderDetail;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    /**
     * Writes the String newuser; its name differs from setNewUser only in the case of the u.
     */
    public void setNewuser(String newuser) {
        this.newuser = newuser;
    }

    public void setCustType(String custType) {
        this.custType = custType;
    }

    public void setPay_state(String pay_state) {
        this.pay_state = pay_state;
    }


    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    public void setRstate(String rstate) {
        this.rstate = rstate;
    }

    public void setDelivery_fee(String delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setScore_money(String score_money) {
        this.score_money = score_money;
    }

    /**
     * Writes the boolean isNewUser; with isNewUser() it forms the JavaBeans property newUser,
     * alongside the String property newuser from getNewuser and setNewuser.
     */
    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public void setMember_discount_money(String member_discount_money) {
        this.member_discount_money = member_discount_money;
    }

    public void setOtherCost(String otherCost) {
        this.otherCost = otherCost;
    }

    public void setM_sourceName(String m_sourceName) {
        this.m_sourceName = m_sourceName;
    }

    public void setM_source(String m_source) {
        this.m_source = m_source;
    }

    public void setFrom_type(String from_type) {
        this.from_type = from_type;
    }

    public void setM_address(String m_address) {
        this.m_address = m_address;
    }

    public void setM_phone(String m_phone) {
        this.m_phone = m_phone;
    }

    public void setM_longitude(String m_longitude) {
        this.m_longitude = m_longitude;
    }

    public void setM_latitude(String m_latitude) {
        this.m_latitude = m_latitude;
    }

    public void setU_longitude(String u_longitude) {
        this.u_longitude = u_longitude;
    }

    public void setU_latitude(String u_latitude) {
        this.u_latitude = u_latitude;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public String getTimeRemark() {
        return timeRemark;
    }

    public String getRealname() {
        return realname;
    }

    public String getUrgent_time() {
        return urgent_time;
    }

    public String getOrder_type() {
        return order_type;
    }

    public String getRow_num() {
        return row_num;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getAddress() {
        return address;
    }

    public double getOrigin() {
        return origin;
    }

    public int getMenu_count() {
        return menu_count;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<Menu> getCourierOrderDetail() {
        return courierOrderDetail;
    }

    public String getState() {
        return state;
    }

    public String getType_name() {
        return type_name;
    }

    public String getNewuser() {
        return newuser;
    }

    public String getCustType() {
        return custType;
    }

    public String getPay_state() {
        return pay_state;
    }


    public String getRemark() {
        return remark;
    }

    public String getPay_id() {
        return pay_id;
    }

    public String getRstate() {
        return rstate;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public String getCard() {
        return card;
    }

    public String getScore_money() {
        return score_money;
    }

    /**
     * Boolean getter named after the field; returns false for a bean whose setNewUser was never
     * called.
     */
    public boolean isNewUser() {
        return isNewUser;
    }

    public String getMember_discount_money() {
        return member_discount_money;
    }

    public String getOtherCost() {
        return otherCost;
    }

    public String getM_sourceName() {
        return m_sourceName;
    }

    public String getM_source() {
        return m_source;
    }

    public String getFrom_type() {
        return from_type;
    }

    public String getM_address() {
        return m_address;
    }

    public String getM_phone() {
        return m_phone;
    }

    public String getM_longitude() {
        return m_longitude;
    }

    public String getM_latitude() {
        return m_latitude;
    }

    public String getU_longitude() {
        return u_longitude;
    }

    public String getU_latitude() {
        return u_latitude;
    }
}
