/*
 * Decodes a billing-function bit field into six flags: the monthly free function, two monthly free
 * alarms, two zero-balance alarms and the monthly limit switch. parse reads bit positions 1, 3, 4,
 * 5, 6 and 7 through CommonCompute.getBitValue_Byte into their own int fields, and positions 0 and
 * 2 are not read. The getters return the stored values unchanged, so every field stays 0 until
 * parse or a setter runs.
 */
package com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity;

import com.ralbetro.lapisprotocol.laison645.common.CommonCompute;

/**
 * 计费功能
 */
public class CalculateFunction {
    // 月度免费功能
    private int monthFreeFunc;
    // 月免费历史无用电无光提醒
    private int monthFreeNoMoreLightAlarm;
    // 月免费历史无用电关阀报警
    private int monthFreeNoMoreCloseValveAlarm;
    // 剩余金额0报警
    private int balanceNoMoreBeepAlarm;
    // 剩余金额0关阀
    private int balanceNoMoreCloseValveAlarm;
    // 月度限量用量开关
    private int monthLimitUseFuncSwitch;

    /**
     * Each call overwrites all six fields from the same array, so to change a single flag use its
     * setter instead.
     */
    public void parse(byte[] data) {
        setMonthFreeFunc(CommonCompute.getBitValue_Byte(data, 1));
        setMonthFreeNoMoreLightAlarm(CommonCompute.getBitValue_Byte(data, 3));
        setMonthFreeNoMoreCloseValveAlarm(CommonCompute.getBitValue_Byte(data, 4));
        setBalanceNoMoreBeepAlarm(CommonCompute.getBitValue_Byte(data, 5));
        setBalanceNoMoreCloseValveAlarm(CommonCompute.getBitValue_Byte(data, 6));
        setMonthLimitUseFuncSwitch(CommonCompute.getBitValue_Byte(data, 7));
    }

    public void setMonthFreeFunc(int monthFreeFunc) {
        this.monthFreeFunc = monthFreeFunc;
    }

    public void setMonthFreeNoMoreLightAlarm(int monthFreeNoMoreLightAlarm) {
        this.monthFreeNoMoreLightAlarm = monthFreeNoMoreLightAlarm;
    }

    public void setMonthFreeNoMoreCloseValveAlarm(int monthFreeNoMoreCloseValveAlarm) {
        this.monthFreeNoMoreCloseValveAlarm = monthFreeNoMoreCloseValveAlarm;
    }

    public void setBalanceNoMoreBeepAlarm(int balanceNoMoreBeepAlarm) {
        this.balanceNoMoreBeepAlarm = balanceNoMoreBeepAlarm;
    }

    public void setBalanceNoMoreCloseValveAlarm(int balanceNoMoreCloseValveAlarm) {
        this.balanceNoMoreCloseValveAlarm = balanceNoMoreCloseValveAlarm;
    }

    public void setMonthLimitUseFuncSwitch(int monthLimitUseFuncSwitch) {
        this.monthLimitUseFuncSwitch = monthLimitUseFuncSwitch;
    }

    public int getMonthFreeFunc() {
        return monthFreeFunc;
    }

    public int getMonthFreeNoMoreLightAlarm() {
        return monthFreeNoMoreLightAlarm;
    }

    public int getMonthFreeNoMoreCloseValveAlarm() {
        return monthFreeNoMoreCloseValveAlarm;
    }

    public int getBalanceNoMoreBeepAlarm() {
        return balanceNoMoreBeepAlarm;
    }

    public int getBalanceNoMoreCloseValveAlarm() {
        return balanceNoMoreCloseValveAlarm;
    }

    public int getMonthLimitUseFuncSwitch() {
        return monthLimitUseFuncSwitch;
    }

    @Override
    public String toString() {
        // Prints the raw bit values, 0 or whatever getBitValue_Byte returned, not localized text.
        return "CalculateFunction{" +
                "monthFreeFunc=" + monthFreeFunc +
                ", monthFreeNoMoreLightAlarm=" + monthFreeNoMoreLightAlarm +
                ", monthFreeNoMoreCloseValveAlarm=" + monthFreeNoMoreCloseValveAlarm +
                ", balanceNoMoreBeepAlarm=" + balanceNoMoreBeepAlarm +
                ", balanceNoMoreCloseValveAlarm=" + balanceNoMoreCloseValveAlarm +
                ", monthLimitUseFuncSwitch=" + monthLimitUseFuncSwitch +
                '}';
    }
}
