/*
 * Pairs a freeze date with its frozen volume. Both are strings kept exactly as passed, with no
 * parsing or checking. Because the class has no no-arg constructor, both values are given at
 * creation and can be replaced later through the setters.
 */
package com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity;

import java.io.Serializable;

/**
 * 表具日冻结记录
 */
public class MeterDailyDataRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    private String freezeDate;
    private String freezeVolume;


    public MeterDailyDataRecord(String freezeDate, String freezeVolume) {
        this.freezeDate = freezeDate;
        this.freezeVolume = freezeVolume;
    }

    public String getFreezeDate() {
        return freezeDate;
    }

    public void setFreezeDate(String freezeDate) {
        this.freezeDate = freezeDate;
    }

    public String getFreezeVolume() {
        return freezeVolume;
    }

    public void setFreezeVolume(String freezeVolume) {
        this.freezeVolume = freezeVolume;
    }

    @Override
    public String toString() {
        return "MeterDailyDataRecord{" +
                "freezeDate=" + freezeDate +
                ", freezeVolume=" + freezeVolume +
                '}';
    }
}
