/*
 * Holds the meter address, index, DI and raw area data shared by the build and parse models, and
 * exposes them only through getters. SUCCESS and FAILED are the result strings that ParseModel
 * assigns.
 */
package com.ralbetro.serialportlibrary.armmanager.command.model;

public class BaseModel {
    public static final String SUCCESS = "success";
    public static final String FAILED = "failed";
    private String meterAddress;
    private int index;
    private String di;
    private byte[] areaData;

    public BaseModel(String meterAddress, int index, String di, byte[] areaData) {
        this.meterAddress = meterAddress;
        this.index = index;
        this.di = di;
        // The array reference is stored as passed in, so the caller still shares it.
        this.areaData = areaData;
    }

    public String getMeterAddress() {
        return this.meterAddress;
    }

    public int getIndex() {
        return this.index;
    }

    public String getDi() {
        return this.di;
    }

    public byte[] getAreaData() {
        return this.areaData;
    }
}
