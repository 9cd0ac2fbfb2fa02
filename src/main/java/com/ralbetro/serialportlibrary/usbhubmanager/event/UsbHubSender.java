/*
 * Static helpers that wrap their arguments in a new UsbHubEvent and post it on the default
 * EventBus instance, so every subscriber registered there receives it. Each overload matches one
 * UsbHubEvent constructor, and the status value is passed through unchecked.
 */
package com.ralbetro.serialportlibrary.usbhubmanager.event;

import android.hardware.usb.UsbDevice;

import com.ralbetro.serialportlibrary.serialport.serail.usbserial.UsbSerialDevice;

import org.greenrobot.eventbus.EventBus;

public class UsbHubSender {

    public static void sendEvent(int status, UsbDevice device) {
        EventBus.getDefault().post(new UsbHubEvent(status, device));
    }

    public static void sendEvent(int status, int resId) {
        EventBus.getDefault().post(new UsbHubEvent(status, resId));
    }

    public static void sendEvent(int status, UsbSerialDevice device) {
        EventBus.getDefault().post(new UsbHubEvent(status, device));
    }

    public static void sendEvent(int status) {
        EventBus.getDefault().post(new UsbHubEvent(status));
    }

    public static void sendEvent(int status, UsbSerialDevice device, byte[] data) {
        EventBus.getDefault().post(new UsbHubEvent(status, device, data));
    }
}
