/*
 * Static logging gate: every message goes through one shared tag and reaches Android's Log only
 * while the DEBUG switch is on.
 */
package com.ralbetro.serialportlibrary.usbmanager.utils;

import android.util.Log;

/**
 * @ClassName: UsbLogger
 * @Description: is the logger which supports enable/disable
 */
public class UsbLogger {
    /**
     * Public and mutable, so any caller can turn logging on or off at runtime; it starts off.
     */
    public static boolean DEBUG = false;//debug验证
    public static final String TAG = "UsbSerialPort";//tag的名字

    /**
     * Turns a null message into the literal "NULL", so toString() is never called on null.
     */
    private static String getObject(Object msg) {
        return (msg == null) ? "NULL" : msg.toString();
    }

    public static void i(Object msg) {
        if (DEBUG) {
            Log.i(TAG, getObject(msg));
        }
    }

    public static void w(Object msg) {
        if (DEBUG) {
            Log.w(TAG, getObject(msg));
        }
    }

    public static void e(Object msg) {
        if (DEBUG) {
            Log.e(TAG, getObject(msg));
        }
    }
}
