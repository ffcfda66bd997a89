/*
 * Holds one bank's id and name as strings, both null until set.
 */
package com.brasavo.waimai_send.domin;

/**
 * One bank of the bank list (bankController.do?getBank).
 */
public class BankSearch {
    private String id;
    private String name;

    public BankSearch() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
