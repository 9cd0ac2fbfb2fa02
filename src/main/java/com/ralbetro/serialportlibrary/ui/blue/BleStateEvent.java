/*
 * Carries one Bluetooth switch state as an int, set once at construction.
 */
package com.ralbetro.serialportlibrary.ui.blue;

/**
 * 蓝牙开关状态通知
 */

public class BleStateEvent {

    private int bleState;

    public BleStateEvent(int bleState) {
        this.bleState = bleState;
    }

    public int getBleState() {
        return bleState;
    }
}
