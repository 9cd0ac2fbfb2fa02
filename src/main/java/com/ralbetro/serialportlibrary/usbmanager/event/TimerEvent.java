/*
 * Records one logged send or receive step: a name, a direction, either raw bytes or a text note,
 * and an optional success flag. Every constructor stamps the time from TimerFormat.getNowDate, so
 * the time shows when the object was built, not when the data moved.
 */
package com.ralbetro.serialportlibrary.usbmanager.event;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.serialportlibrary.usbmanager.utils.TimerFormat;

public class TimerEvent {

    public enum DataType {
        SEND,
        RECEIVE
    }

    private String name = ""; //消息名称
    private String time = ""; //消息时间
    private DataType dataType;    //接受数据还是发送数据
    /**
     * Stays null for the text constructors, and getDataLength then reports 0.
     */
    private byte[] data = null;
    private String dataStr = "";    //附带的文字
    //交互的返回结果
    private boolean isReceiveSuccess = false;

    public TimerEvent(String name, DataType dataType, String dataStr) {
        this.name = name;
        this.dataType = dataType;
        this.dataStr = dataStr;
        this.time = TimerFormat.getNowDate();
    }

    //带返回结果的交互
    public TimerEvent(String name, DataType dataType, boolean isReceiveSuccess, String dataStr) {
        this.name = name;
        this.dataType = dataType;
        this.isReceiveSuccess = isReceiveSuccess;
        this.dataStr = dataStr;
        this.time = TimerFormat.getNowDate();
    }

    public TimerEvent(String name, DataType dataType, byte[] data) {
        super();
        this.name = name;
        this.dataType = dataType;
        this.data = data;
        this.time = TimerFormat.getNowDate();
    }

    /**
     * Delegates with an empty name, so the name is "" rather than null.
     */
    public TimerEvent(DataType dataType, byte[] data) {
        this("", dataType, data);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public DataType getDataType() {
        return dataType;
    }

    /**
     * Formats the stored bytes as hex separated by spaces, using DataFormatProcessor.
     */
    public String getHexData() {
        return DataFormatProcessor.bytesToHexStringWithSpace(data);
    }


    public byte[] getData() {
        return data;
    }

    public int getDataLength() {
        return data == null ? 0 : data.length;
    }

    public String getDataStr() {
        return dataStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    public boolean isReceiveSuccess() {
        return isReceiveSuccess;
    }

    public void setReceiveSuccess(boolean receiveSuccess) {
        isReceiveSuccess = receiveSuccess;
    }

    /**
     * Turns data into text with new String, which decodes the bytes in the platform default
     * charset; getHexData gives an exact view of the bytes.
     */
    @Override
    public String toString() {
        return "TimerEvent{" +
                "name='" + name + '\'' +
                ", time='" + time + '\'' +
                ", dataType=" + dataType +
                ", data=" + (data == null ? "null" : new String(data)) +
                ", dataStr=" + dataStr +
                '}';
    }
}
