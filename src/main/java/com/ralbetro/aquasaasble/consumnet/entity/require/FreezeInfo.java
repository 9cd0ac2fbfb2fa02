/*
 * One day's frozen volume and its date, both kept as plain strings. No number or date format is
 * checked when they are set.
 */
package com.ralbetro.aquasaasble.consumnet.entity.require;

/**
 * 一日的冻结量, freezeDate 为 yyyy-MM-dd
 */
public class FreezeInfo {

    private String freezeVolume;
    private String freezeDate;

    public FreezeInfo(String freezeVolume, String freezeDate) {
        this.freezeVolume = freezeVolume;
        this.freezeDate = freezeDate;
    }

    public String getFreezeVolume() {
        return freezeVolume;
    }

    public String getFreezeDate() {
        return freezeDate;
    }
}
