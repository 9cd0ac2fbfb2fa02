/*
 * Carries one received frame of this family: the raw bytes go to DefaultFrame with the constant 3,
 * while the data identifier, the whole frame data and the data area sit in separate fields that a
 * parser can fill later through the setters.
 */
package com.ralbetro.serialportlibrary.usbmanager.frame.jinyuming.parse;

import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;

import java.util.Arrays;

/**
 * 金宇明解析出来的帧
 */
public class JinYuMingParseFrame extends DefaultFrame {
    // 数据标识
    private String diHexStr;
    // 帧的所有数据
    private byte[] allData;
    // 接收帧的数据域
    private byte[] onlyDataArea;

    /**
     * With this constructor diHexStr, allData and onlyDataArea stay null until their setters run.
     */
    public JinYuMingParseFrame(String meterAddress, byte[] fullFrame) {
        super(3, meterAddress, fullFrame);
    }

    public JinYuMingParseFrame(String meterAddress, byte[] receiveFrame, String diHexStr, byte[] allData, byte[] onlyDataArea) {
        super(3, meterAddress, receiveFrame);
        this.diHexStr = diHexStr;
        this.allData = allData;
        this.onlyDataArea = onlyDataArea;
    }

    public String getDiHexStr() {
        return diHexStr;
    }

    public void setDiHexStr(String diHexStr) {
        this.diHexStr = diHexStr;
    }

    public byte[] getAllData() {
        return allData;
    }

    public void setAllData(byte[] allData) {
        this.allData = allData;
    }

    public byte[] getOnlyDataArea() {
        return onlyDataArea;
    }

    public void setOnlyDataArea(byte[] onlyDataArea) {
        this.onlyDataArea = onlyDataArea;
    }

    @Override
    public String toString() {
        // The arrays print as signed decimal lists through Arrays.toString, not as hex.
        return "JinYuMingParseFrame{" +
                "diHexStr='" + diHexStr + '\'' +
                ", allData=" + Arrays.toString(allData) +
                ", onlyDataArea=" + Arrays.toString(onlyDataArea) +
                ", meterAddress=" + getMeterAddress() +
                '}';
    }
}
