/*
 * Carries one USB serial connection state as an int code. It also holds a product id, which only
 * the two-argument constructor sets, for when a device does not match; otherwise the id stays 0.
 */
package com.ralbetro.serialportlibrary.usbmanager.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SerialEvent {
    /**
     * It has SOURCE retention and no members, so it marks the intended values without checking
     * them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SerialType {
    }

    /**
     * Each code is the previous one plus one, giving 0 for SERIAL_INIT_FAILED up to 14 for
     * SERIAL_MISMATCH_DEVICE; inserting a code shifts every code after it.
     */
    public final static int SERIAL_INIT_FAILED = 0;     //初始化失败
    public final static int SERIAL_START_CONNECT = SERIAL_INIT_FAILED + 1;   //开始连接
    public final static int SERIAL_FINISH_CONNECT = SERIAL_START_CONNECT + 1;    //结束连接
    public final static int SERIAL_CHANGE_CHANNEL_CONNECT = SERIAL_FINISH_CONNECT + 1;   //切换方案连接
    public final static int SERIAL_NO_USB = SERIAL_CHANGE_CHANNEL_CONNECT + 1;   //未插入USB设备
    public final static int SERIAL_USB_PERMISSION_NOT_GRANTED = SERIAL_NO_USB + 1;   //未取得权限
    public final static int SERIAL_USB_NOT_SUPPORTED = SERIAL_USB_PERMISSION_NOT_GRANTED + 1; //USB芯片不支持
    public final static int SERIAL_CDC_DRIVER_NOT_WORKING = SERIAL_USB_NOT_SUPPORTED + 1;      //CDC驱动不工作
    public final static int SERIAL_USB_DEVICE_NOT_WORKING = SERIAL_CDC_DRIVER_NOT_WORKING + 1;      //USB设备不工作
    public final static int SERIAL_USB_READY = SERIAL_USB_DEVICE_NOT_WORKING + 1;      //设备已就绪
    public final static int SERIAL_USB_DISCONNECTED = SERIAL_USB_READY + 1; //USB已断开
    public final static int SERIAL_USB_PORT_CLOSE = SERIAL_USB_DISCONNECTED + 1; //端口已关闭
    public final static int SERIAL_CTS_CHANGE = SERIAL_USB_PORT_CLOSE + 1; //CTS变化
    public final static int SERIAL_DSR_CHANGE = SERIAL_CTS_CHANGE + 1; //DSR变化
    public final static int SERIAL_MISMATCH_DEVICE = SERIAL_DSR_CHANGE + 1; //不匹配设备

    private int serialType = SERIAL_INIT_FAILED;
    private int productId = 0;

    public SerialEvent(@SerialType int serialType) {
        this.serialType = serialType;
    }

    //不匹配设备时处理
    public SerialEvent(@SerialType int serialType, int productId) {
        this.serialType = serialType;
        this.productId = productId;
    }

    /**
     * Returns the numeric state code, not a text message.
     */
    public int getMessage() {
        return serialType;
    }

    public int getProductId() {
        return productId;
    }
}
