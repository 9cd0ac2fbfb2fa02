/*
 * Holds one Bluetooth state code as a serializable value that can be changed after construction.
 * The codes cover the adapter switched off or on, and a connection made or lost.
 */
package com.ralbetro.serialportlibrary.usbmanager.event.blue.bean;

import java.io.Serializable;

/**
 * 蓝牙状态(连接/断开)
 */
public class BleStateBean implements Serializable {

    public static final int STATE_NONE = 0;
    /**
     * 蓝牙开关状态-关闭
     */
    public static final int STATE_OFF = 1;
    /**
     * 蓝牙开关状态-开启
     */
    public static final int STATE_ON = 2;
    /**
     * 蓝牙开关状态-连接成功
     */
    public static final int STATE_CONNECTED = 3;
    /**
     * 蓝牙开关状态-连接断开
     */
    public static final int STATE_DISCONNECTED = 4;

    private int bleStatus;

    /**
     * Leaves bleStatus at 0, which equals STATE_NONE until setBleStatus is called.
     */
    public BleStateBean() {
    }

    public BleStateBean(int bleStatus) {
        this.bleStatus = bleStatus;
    }

    public int getBleStatus() {
        return bleStatus;
    }

    public void setBleStatus(int bleStatus) {
        this.bleStatus = bleStatus;
    }

    @Override
    public String toString() {
        return "BleMeterBean{" +
                "bleStatus=" + bleStatus +
                '}';
    }
}
