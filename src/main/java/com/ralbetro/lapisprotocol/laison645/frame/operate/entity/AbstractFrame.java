/*
 * Base data for frames: a meter address and a DI, plus a helper that turns a token hex string into
 * bytes.
 */
package com.ralbetro.lapisprotocol.laison645.frame.operate.entity;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;

/**
 * 抽象层的帧定义
 */
public class AbstractFrame {
    public static final byte[] EMPTY_BYTE = new byte[0];
    private String meterAddress = "";//表号
    private String di = "";//dataIdentify

    public AbstractFrame(String meterAddress, String di) {
        this.meterAddress = meterAddress;
        this.di = di;
    }

    public static byte[] TOKEN_FRAME(String tokenString) {
        return DataFormatProcessor.hexStringToBytes(tokenString, true);
    }

    public void setMeterAddress(String mMeterAddress) {
        this.meterAddress = mMeterAddress;
    }

    public String getMeterAddress() {
        return meterAddress;
    }

    public String getDi() {
        // Reads always come back uppercase, whatever case the constructor or setDi stored.
        return di.toUpperCase();
    }

    public void setDi(String di) {
        this.di = di;
    }
}
