/*
 * Holds three wallet amounts, balance, deduct and withdrawal, as text; the setters store them and
 * the getters return them unchanged, and no amount is derived from the others.
 */
package com.brasavo.waimai_send.domin;

public class MyWalletBean {

    private String balance;
    private String deduct;
    private String withdrawal;

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setDeduct(String deduct) {
        this.deduct = deduct;
    }

    public void setWithdrawal(String withdrawal) {
        this.withdrawal = withdrawal;
    }

    public String getBalance() {
        return balance;
    }

    public String getDeduct() {
        return deduct;
    }

    public String getWithdrawal() {
        return withdrawal;
    }
}
