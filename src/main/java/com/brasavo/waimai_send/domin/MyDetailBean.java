/*
 * Holds six summary figures as Strings: myOrders, myIncome, totalOrders, myTrans, myRank and
 * totalRank. Each one is null until its setter runs.
 */
package com.brasavo.waimai_send.domin;

public class MyDetailBean {
        private String myOrders;
        private String myIncome;
        private String totalOrders;
        private String myTrans;
        /**
         * The ranks are text, so comparing myRank with totalRank needs parsing first; a plain
         * string compare puts "10" before "9".
         */
        private String totalRank;
        private String myRank;

    public String getTotalRank() {
        return totalRank;
    }

    public void setTotalRank(String totalRank) {
        this.totalRank = totalRank;
    }

    public String getMyRank() {
        return myRank;
    }

    public void setMyRank(String myRank) {
        this.myRank = myRank;
    }

    public String getMyTrans() {
        return myTrans;
    }

    public void setMyTrans(String myTrans) {
        this.myTrans = myTrans;
    }

    public String getTotalOrders() {
        return totalOrders;
    }

    public void setTotalOrders(String totalOrders) {
        this.totalOrders = totalOrders;
    }

    public String getMyIncome() {
        return myIncome;
    }

    public void setMyIncome(String myIncome) {
        this.myIncome = myIncome;
    }

    public String getMyOrders() {
        return myOrders;
    }

    public void setMyOrders(String myOrders) {
        this.myOrders = myOrders;
    }
}
