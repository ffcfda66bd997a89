/*
 * Carries five money-related entries, all as text, each set and read through a plain setter and
 * getter with no parsing or checks; setters and getters are declared in different orders, but none
 * depends on another.
 */
package com.brasavo.waimai_send.domin;

public class MyOtherMoneyBean {


    private String personalIncomeTax;
    private String otherSupply;
    private String other;
    private String otherDebit;
    /**
     * Spelled personalSoicalInsurance in the field and both accessors, so callers must use that
     * exact spelling.
     */
    private String personalSoicalInsurance;




    public void setPersonalIncomeTax(String personalIncomeTax) {
        this.personalIncomeTax = personalIncomeTax;
    }

    public void setPersonalSoicalInsurance(String personalSoicalInsurance) {
        this.personalSoicalInsurance = personalSoicalInsurance;
    }



    public void setOtherDebit(String otherDebit) {
        this.otherDebit = otherDebit;
    }

    public void setOtherSupply(String otherSupply) {
        this.otherSupply = otherSupply;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getPersonalIncomeTax() {
        return personalIncomeTax;
    }

    public String getPersonalSoicalInsurance() {
        return personalSoicalInsurance;
    }

    public String getOtherDebit() {
        return otherDebit;
    }

    public String getOtherSupply() {
        return otherSupply;
    }

    public String getOther() {
        return other;
    }
}
