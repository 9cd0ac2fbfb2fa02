/*
 * Carries one USB hub notification: an integer status code plus at most one kind of payload. The
 * constructor used decides the payload: a string resource id, a platform UsbDevice, or a serial
 * device that may come with received bytes. Payloads the chosen constructor does not set stay 0 or
 * null, so readers should branch on the status before reading any getter.
 */
package com.ralbetro.serialportlibrary.usbhubmanager.event;

import android.hardware.usb.UsbDevice;

import com.ralbetro.serialportlibrary.serialport.serail.usbserial.UsbSerialDevice;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UsbHubEvent {
    /**
     * 当前的CDC驱动不支持
     */
    public static final int SERIAL_CURRENT_CDC_DRIVER_NOT_WORKING = 0x112;
    /**
     * 当前的USB设备不被支持
     */
    public static final int SERIAL_CURRENT_USB_NOT_SUPPORTED = 0x111;
    /**
     * 当前USB串口设备不支持GetModem
     */
    public static final int SERIAL_CURRENT_USB_DEVICE_NOT_WORKING = 0x113;
    /**
     * CTS电平变化
     */
    public static final int SERIAL_CURRENT_CTS_CHANGE = 0x114;
    /**
     * DSR电平变化
     */
    public static final int SERIAL_CURRENT_DSR_CHANGE = 0x115;
    /**
     * 设置USB串口参数非法
     */
    public static final int SERIAL_CURRENT_USB_PARAMS_ERROR = 0x116;
    /**
     * 当前USB串口连接断开
     */
    public static final int SERIAL_CURRENT_USB_DISCONNECTED = 0x117;
    /**
     * 当前USB串口连接成功
     */
    public static final int SERIAL_CURRENT_USB_READY = 0x118;
    /**
     * 未连接到USB
     */
    public static final int SERIAL_CURRENT_USB_NOT_CONNECT = 0x120;

    /**
     * 未找到USB设备
     */
    public static final int SERIAL_NO_USB_CONNECTED = 0x119;

    /**
     * Source-only marker for the status parameters; it declares no allowed values, so any int
     * compiles where it is used.
     */
    @Retention(RetentionPolicy.SOURCE)

    public @interface UsbStatus {

    }

    private int status;
    /**
     * Android string resource id describing the status; 0 unless the int-and-int constructor was
     * used.
     */
    private int resId;
    private UsbDevice usbDevice;
    private UsbSerialDevice usbSerialDevice;
    /**
     * Received bytes, set only by the three-argument constructor; getReceiveData returns this same
     * array reference.
     */
    private byte[] data;

    public UsbHubEvent(@UsbStatus int status) {
        this.status = status;
    }

    public UsbHubEvent(@UsbStatus int status, int resId) {
        this.status = status;
        this.resId = resId;
    }

    public UsbHubEvent(@UsbStatus int status, UsbDevice usbDevice) {
        this.status = status;
        this.usbDevice = usbDevice;
    }

    public UsbHubEvent(@UsbStatus int status, UsbSerialDevice usbSerialDevice) {
        this.status = status;
        this.usbSerialDevice = usbSerialDevice;
    }

    public UsbHubEvent(@UsbStatus int status, UsbSerialDevice usbSerialDevice, byte[] data) {
        this.status = status;
        this.usbSerialDevice = usbSerialDevice;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public int getResId() {
        return resId;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    public UsbSerialDevice getUsbSerialDevice() {
        return usbSerialDevice;
    }

    public byte[] getReceiveData() {
        return data;
    }
}
