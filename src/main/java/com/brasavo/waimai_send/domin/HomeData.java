/*
 * Holds four int counters for a summary: total orders, commission, and unfinished and finished
 * delivery counts, each zero until set.
 */
package com.brasavo.waimai_send.domin;

public class HomeData {

    private int num_order;	//总订单数
    /**
     * Commission is an int, so it holds no fractional part.
     */
    private int money;			//佣金

    public int getNum_order() {
        return num_order;
    }

    public void setNum_order(int num_order) {
        this.num_order = num_order;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getNum_delivery_order() {
        return num_delivery_order;
    }

    public void setNum_delivery_order(int num_delivery_order) {
        this.num_delivery_order = num_delivery_order;
    }

    public int getNum_done_order() {
        return num_done_order;
    }

    public void setNum_done_order(int num_done_order) {
        this.num_done_order = num_done_order;
    }

    /**
     * These fields sit after the accessors that use them, which Java allows, and they also start
     * at zero.
     */
    private int num_delivery_order;	//未完成配送单数
    private int num_done_order;		//已完成配送单数
}
