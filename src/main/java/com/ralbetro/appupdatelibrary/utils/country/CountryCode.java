/*
 * Holds one country's record: a code, a name, an integer dial code, a phone format string and a
 * Chinese-language name. These are fixed at construction and read through getters only. It
 * implements Serializable so a whole record can be written out and restored with Java
 * serialization.
 */
package com.ralbetro.appupdatelibrary.utils.country;

import java.io.Serializable;

public class CountryCode implements Serializable {
    public final static int DEFAULT_DIAL_CODE = 86;
    private String code;
    private String name;
    private int dialCode;
    private String phoneFormat;
    private String CNName;

    /**
     * Leaves every string field null and dialCode 0, and no setters exist to fill them later.
     */
    public CountryCode() {
    }

    public CountryCode(String code, String name, int dialCode, String phoneFormat, String CNName) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
        this.phoneFormat = phoneFormat;
        this.CNName = CNName;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getDialCode() {
        return dialCode;
    }

    public String getPhoneFormat() {
        return phoneFormat;
    }

    public String getCNName() {
        return CNName;
    }

    @Override
    public String toString() {
        return "CountryCode{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", dialCode=" + dialCode +
                ", phoneFormat='" + phoneFormat + '\'' +
                ", CNName='" + CNName + '\'' +
                '}';
    }
}
