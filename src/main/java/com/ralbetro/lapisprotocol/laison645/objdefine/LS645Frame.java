/*
 * Result object of LS645 frame parsing. It holds the raw frame bytes, the meter address, the
 * control byte and the data area, together with the decoded transmit and data control codes. The
 * constructor creates fresh control-code objects so callers can fill them through their parse
 * methods without first checking for null. The setters replace objects and arrays by reference,
 * without copying them.
 */
package com.ralbetro.lapisprotocol.laison645.objdefine;

import java.util.Arrays;

/**LS645 帧解析后返回的对象
 * */
public class LS645Frame {


    private int protocolType = 0; //帧协议类型
    private byte controlByte = 0;  //控制字节
    private String meterAddress = "";   //表地址域
    private byte[] frameBytes = null;   //原始帧数据
    /**
     * Its meaning depends on the frame type; getDataAreaLength reports 0 while it is null.
     */
    private byte[] dataArea = null;     //数据区域，各帧里的代表意义不同
    private LS645TransmitControlCode controlCode = null; //传输控制码
    private LS645DataControlCode dataControl = null; //数据控制码

    public LS645Frame() {
        controlCode = new LS645TransmitControlCode();
        dataControl = new LS645DataControlCode();

    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public byte getControlByte() {
        return controlByte;
    }

    public void setControlByte(byte controlByte) {
        this.controlByte = controlByte;
    }

    public String getMeterAddress() {
        return meterAddress;
    }

    public void setMeterAddress(String meterAddress) {
        this.meterAddress = meterAddress;
    }

    public byte[] getFrameBytes() {
        return frameBytes;
    }

    public void setFrameBytes(byte[] frameBytes) {
        this.frameBytes = frameBytes;
    }

    public byte[] getDataArea() {
        return dataArea;
    }
    public int getDataAreaLength() {
        // A frame with no data area reads as length 0, the same as one with an empty array.
        if (dataArea == null) {
            return 0;
        }
        return dataArea.length;
    }

    public void setDataArea(byte[] dataArea) {
        this.dataArea = dataArea;
    }

    public LS645TransmitControlCode getControlCode() {
        return controlCode;
    }

    public void setControlCode(LS645TransmitControlCode controlCode) {
        this.controlCode = controlCode;
    }

    public LS645DataControlCode getDataControl() {
        return dataControl;
    }

    public void setDataControl(LS645DataControlCode dataControl) {
        this.dataControl = dataControl;
    }

    @Override
    public String toString() {
        // Arrays.toString prints a null array as "null", so this also works on a frame before any
        // bytes are set.
        return "LS645Frame{" +
                "protocolType=" + protocolType +
                ", controlByte=" + controlByte +
                ", meterAddress='" + meterAddress + '\'' +
                ", frameBytes=" + Arrays.toString(frameBytes) +
                ", dataArea=" + Arrays.toString(dataArea) +
                ", controlCode=" + controlCode +
                ", dataControl=" + dataControl +
                '}';
    }
}
