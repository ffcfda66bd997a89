/*
 * Mutable holder for one wallet record: budget type, amount, state and state time. Each is stored
 * exactly as its setter receives it and is null until set.
 */
package com.brasavo.waimai_send.domin;

/**
 * One entry of the wallet's income and spending list. All fields are text.
 */
public class UseMoneyBean {
    private String budgetType;
    /**
     * Kept as a string, so any sum or comparison needs parsing by the caller. Nothing here checks
     * its format.
     */
    private String money;
    private String state;
    private String stateTime;

    public UseMoneyBean() {
    }

    public String getBudgetType() {
        return budgetType;
    }

    public void setBudgetType(String budgetType) {
        this.budgetType = budgetType;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateTime() {
        return stateTime;
    }

    public void setStateTime(String stateTime) {
        this.stateTime = stateTime;
    }
}
