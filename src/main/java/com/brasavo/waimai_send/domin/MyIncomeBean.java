/*
 * Holds six income figures as Strings: orderDeduct and indirectDeduct with their order counts,
 * orders and indirectOrders, plus a reward and a total.
 */
package com.brasavo.waimai_send.domin;

public class MyIncomeBean {

    private String orderDeduct;
    private String indirectDeduct;
    private String reward;
    /**
     * total is stored as supplied, and nothing here adds up orderDeduct, indirectDeduct and
     * reward, so it may not equal their sum.
     */
    private String total;
    /**
     * The order counts are text too, so parse them before any arithmetic.
     */
    private String orders;
    private String indirectOrders;

    public void setOrderDeduct(String orderDeduct) {
        this.orderDeduct = orderDeduct;
    }

    public void setIndirectDeduct(String indirectDeduct) {
        this.indirectDeduct = indirectDeduct;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public void setIndirectOrders(String indirectOrders) {
        this.indirectOrders = indirectOrders;
    }

    public String getOrderDeduct() {
        return orderDeduct;
    }

    public String getIndirectDeduct() {
        return indirectDeduct;
    }

    public String getReward() {
        return reward;
    }

    public String getTotal() {
        return total;
    }

    public String getOrders() {
        return orders;
    }

    public String getIndirectOrders() {
        return indirectOrders;
    }
}
