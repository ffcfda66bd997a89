/*
 * Holds one code option as a display name and a value string, which are set and read
 * independently.
 */
package com.brasavo.waimai_send.domin;

public class MerchantFromBean {
    private String codeName;
    private String codeValue;

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public void setCodeValue(String codeValue) {
        this.codeValue = codeValue;
    }

    public String getCodeName() {
        return codeName;
    }

    public String getCodeValue() {
        return codeValue;
    }
}
