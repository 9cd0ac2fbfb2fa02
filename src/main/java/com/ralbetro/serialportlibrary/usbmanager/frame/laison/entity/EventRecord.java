/*
 * Decodes ten event bits (cover opening, reset, magnetic interference, valve open, valve closed,
 * reserved, over-current, reverse flow, low battery, wireless) from a byte array and renders each
 * one as localized text. The type field picks the wording: EventRecordFunc gives Off or On, and
 * EventRecordFlag, the default, gives No or Yes. parseRecordFunc and parseRecordFlag both run
 * parseBase and neither changes type, so a caller picks the wording with setType before reading
 * the string getters. Instances are Serializable with a fixed serialVersionUID.
 */
package com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity;

import com.ralbetro.lapisprotocol.laison645.common.CommonCompute;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.usbmanager.utils.StringUtils;

import java.io.Serializable;

public class EventRecord implements Serializable {
    private static final long serialVersionUID = 201805171327L;

    // 开盖
    private int uncap;
    // 复位
    private int restoration;
    // 磁干扰
    private int magneticInterference;
    // 阀门开
    private int valveIsOpen;
    // 阀门关
    private int valveIsClose;
    // 预留
    private int reserved;
    // 过流
    private int overCurrent;
    // 反向流
    private int adverseCurrent;
    // 电池电量低
    private int batteryLow;
    // 无线模块
    private int wireless;

    /**
     * Starts as EventRecordFlag, so without a call to setType every string getter answers No or
     * Yes.
     */
    private EventRecordType type = EventRecordType.EventRecordFlag;

    public int getUncap() {
        return uncap;
    }

    public String getUncapString() {
        return getResult(uncap);
    }

    public void setUncap(int uncap) {
        this.uncap = uncap;
    }

    public int getRestoration() {
        return restoration;
    }

    public String getRestorationString() {
        return getResult(restoration);
    }

    public void setRestoration(int restoration) {
        this.restoration = restoration;
    }

    public int getMagnetic() {
        return magneticInterference;
    }

    public String getMagneticString() {
        return getResult(magneticInterference);
    }

    public void setMagneticInterference(int magneticInterference) {
        this.magneticInterference = magneticInterference;
    }

    public int getValveIsOpen() {
        return valveIsOpen;
    }

    public String getValveIsOpenString() {
        return getResult(valveIsOpen);
    }

    public void setValveIsOpen(int valveIsOpen) {
        this.valveIsOpen = valveIsOpen;
    }

    public int getValveIsClose() {
        return valveIsClose;
    }

    public String getValveIsCloseString() {
        return getResult(valveIsClose);
    }

    public void setValveIsClose(int valveIsClose) {
        this.valveIsClose = valveIsClose;
    }

    public int getReserved() {
        return reserved;
    }

    public String getReservedString() {
        return getResult(reserved);
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public int getOverCurrent() {
        return overCurrent;
    }

    public String getOverCurrentString() {
        return getResult(overCurrent);
    }

    public void setOverCurrent(int overCurrent) {
        this.overCurrent = overCurrent;
    }

    public int getAdverseCurrent() {
        return adverseCurrent;
    }

    public String getAdverseCurrentString() {
        return getResult(adverseCurrent);
    }

    public void setAdverseCurrent(int adverseCurrent) {
        this.adverseCurrent = adverseCurrent;
    }

    public int getBatteryLow() {
        return batteryLow;
    }

    public String getBatteryLowString() {
        return getResult(batteryLow);
    }

    public void setBatteryLow(int batteryLow) {
        this.batteryLow = batteryLow;
    }

    public int getWireless() {
        return wireless;
    }

    public String getWirelessString() {
        return getResult(wireless);
    }

    public void setWireless(int wireless) {
        this.wireless = wireless;
    }

    public EventRecordType getType() {
        return type;
    }

    /**
     * Changes only how the stored bits are rendered, not the bits themselves, so it may be called
     * before or after parsing.
     */
    public void setType(EventRecordType type) {
        this.type = type;
    }

    /**
     * Identical to parseRecordFlag: both delegate to parseBase and leave type as it was.
     */
    public void parseRecordFunc(byte[] data) {
        parseBase(data);
    }

    public void parseRecordFlag(byte[] data) {
        parseBase(data);
    }

    /**
     * Indexes 0 to 9 go to CommonCompute.getBitValue_Byte, one for each field in declaration
     * order, and every call overwrites all ten fields.
     */
    public void parseBase(byte[] data) {
        setUncap(CommonCompute.getBitValue_Byte(data, 0));
        setRestoration(CommonCompute.getBitValue_Byte(data, 1));
        setMagneticInterference(CommonCompute.getBitValue_Byte(data, 2));
        setValveIsOpen(CommonCompute.getBitValue_Byte(data, 3));
        setValveIsClose(CommonCompute.getBitValue_Byte(data, 4));
        setReserved(CommonCompute.getBitValue_Byte(data, 5));
        setOverCurrent(CommonCompute.getBitValue_Byte(data, 6));
        setAdverseCurrent(CommonCompute.getBitValue_Byte(data, 7));
        setBatteryLow(CommonCompute.getBitValue_Byte(data, 8));
        setWireless(CommonCompute.getBitValue_Byte(data, 9));
    }

    private String getResult(int status) {
        // The empty string is returned only for a type that neither case matches; a null type
        // makes the enum switch throw NullPointerException, so setType(null) breaks every string
        // getter and toString.
        String result = "";
        int strId;
        switch (getType()) {
            case EventRecordFunc:
                // Example: a stored 1 renders as On under EventRecordFunc and as Yes under
                // EventRecordFlag; a 0 renders as Off or No.
                if (status == 0) {
                    strId = R.string.Off;
                } else {
                    strId = R.string.On;
                }
                result = StringUtils.getResStr(strId);
                break;
            case EventRecordFlag:
                if (status == 0) {
                    strId = R.string.No;
                } else {
                    strId = R.string.Yes;
                }
                result = StringUtils.getResStr(strId);
                break;
        }
        return result;
    }

    @Override
    public String toString() {
        // Calls every string getter, so the wording of the output follows the current type.
        return "EventRecord{" +
                "type=" + type +
                ",uncap=" + getUncapString() +
                ", restoration=" + getRestorationString() +
                ", magneticInterference=" + getMagneticString() +
                ", valveIsOpen=" + getValveIsOpenString() +
                ", valveIsClose=" + getValveIsCloseString() +
                ", reserved=" + getReservedString() +
                ", overCurrent=" + getOverCurrentString() +
                ", adverseCurrent=" + getAdverseCurrentString() +
                ", batteryLow=" + getBatteryLowString() +
                ", wireless=" + getWirelessString() +
                '}';
    }
}
