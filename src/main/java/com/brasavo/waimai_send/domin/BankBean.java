/*
 * Holds the courier's bank card details as strings, filled through the no-argument constructor and
 * the setters.
 */
package com.brasavo.waimai_send.domin;

/**
 * The courier's bank card (controller.do?execute, ids=getBankCard).
 */
public class BankBean {
    private String bankname;
    /**
     * The card number is text, so leading zeros are kept.
     */
    private String card_no;
    private String phone;
    private String username;

    public BankBean() {
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
