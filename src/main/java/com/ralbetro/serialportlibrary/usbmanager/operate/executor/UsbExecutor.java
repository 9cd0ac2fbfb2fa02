/*
 * Common base for the USB executors. It holds the agreement each subclass parses replies with and
 * the retry counter they share, and fetches the UsbSerialManager singleton on each call.
 * Subclasses supply sending, receiving, clearing and the frame in flight.
 */
package com.ralbetro.serialportlibrary.usbmanager.operate.executor;

import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.operate.agreement.Agreement;

/**
 * Describe：Executor的父类
 **/


public abstract class UsbExecutor<T extends Agreement> {
    private T agreement;
    /**
     * Reset to 1 before each command and compared with getMaxTimeoutTimes() in the subclasses'
     * timeout tasks.
     */
    int mRetryTime = 1;

    UsbExecutor (T agreement) {
        this.agreement = agreement;
    }

    /**
     * getUsbManager
     */
    UsbSerialManager getUsbManager() {
        return UsbSerialManager.getManager();
    }

    /**
     * usb 连接
     */
    boolean usbConnect() {
        return getUsbManager().usbPortConnect();
    }

    T getAgreement() {
        return agreement;
    }

    /**
     * 获取 DefaultFrame
     */
    public abstract DefaultFrame defaultFrame();

    /**
     * 发送数据
     */
    public abstract boolean sendCommand(DefaultFrame defaultFrame);

    /**
     * 接收数据的回调
     */
    public abstract void receiveData(byte []data);

    /**
     * 生命周期 结束的时候 清空一切
     */
    public abstract void clear();


}
