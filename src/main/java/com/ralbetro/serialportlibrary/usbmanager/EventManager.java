/*
 * Static helpers that wrap Bluetooth, serial, timer, frame and upgrade notifications in event
 * objects and post them on the default EventBus, where subscribers receive them. The callers never
 * hold a reference to a receiver.
 */
package com.ralbetro.serialportlibrary.usbmanager;

import android.text.TextUtils;

import com.ralbetro.lapisprotocol.laison645.frame.operate.parse.UpgradeFrame;
import com.ralbetro.serialportlibrary.serialport.asynctask.UpgradeStep;
import com.ralbetro.serialportlibrary.usbmanager.event.FrameEvent;
import com.ralbetro.serialportlibrary.usbmanager.event.SerialEvent;
import com.ralbetro.serialportlibrary.usbmanager.event.TimerEvent;
import com.ralbetro.serialportlibrary.usbmanager.event.UpgradeErrEvent;
import com.ralbetro.serialportlibrary.usbmanager.event.UpgradeProgressEvent;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.BlueConnectEvent;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.BlueEvent;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.utils.resource.ResourceUtils;
import com.ralbetro.serialportlibrary.usbmanager.utils.resource.SpiteData;

import org.greenrobot.eventbus.EventBus;

public class EventManager {

    public static void sendBleStatus(int status) {
        EventBus.getDefault().post(new BlueEvent(status));
    }

    public static void sendUsbEvent(int event) {
        EventBus.getDefault().post(new SerialEvent(event));
    }

    public static void sendUsbEvent(int event, int errCode) {
        EventBus.getDefault().post(new SerialEvent(event, errCode));
    }


    public static void sendTimerEvent(TimerEvent.DataType dataType, byte[] data) {
        EventBus.getDefault().post(new TimerEvent(dataType, data));
    }

    public static void sendTimerEvent(String timerTag, TimerEvent.DataType dataType, byte[] data) {
        // A null or empty tag falls back to an untagged event of type SEND, and the dataType
        // argument is ignored.
        if (TextUtils.isEmpty(timerTag)) {
            sendTimerEvent(TimerEvent.DataType.SEND, data);
        } else {
            EventBus.getDefault().post(new TimerEvent(timerTag, dataType, data));
        }
    }

    public static void sendFrameEvent(int status) {
        EventBus.getDefault().post(new FrameEvent(status));
    }

    public static void sendFrameEvent(int status, int errCode) {
        EventBus.getDefault().post(new FrameEvent(status, errCode));
    }

    public static void sendFrameEvent(int status, DefaultFrame defaultFrame) {
        EventBus.getDefault().post(new FrameEvent(status, defaultFrame));
    }

    public static void sendFrameEvent(int status, DefaultFrame defaultFrame, byte[] upgradeData) {
        EventBus.getDefault().post(new FrameEvent(status, defaultFrame, upgradeData));
    }


    /**
     * upgradeFrame must be non-null because its area data is read directly.
     */
    public static void sendUpgradeErrMsg(UpgradeStep step, UpgradeFrame upgradeFrame) {
        byte upgradeErrCode;
        byte[] errData = upgradeFrame.getAreaData();
        // The first byte of the area data is the error code, and when there is no area data -128,
        // the smallest byte value, is used so a message can still be built; for example, area data
        // {5, 9} gives code 5.
        if (errData != null && errData.length > 0) {
            upgradeErrCode = errData[0];
        } else {
            upgradeErrCode = -128;
        }
        EventBus.getDefault().post(new UpgradeErrEvent(step, ResourceUtils.buildUpgradeMsg(upgradeErrCode), upgradeErrCode));
    }

    public static void sendUpgradeProgress(UpgradeStep upgradeStep, SpiteData data) {
        EventBus.getDefault().post(new UpgradeProgressEvent(upgradeStep, data));
    }


    /**
     * Only an explicit true first flag makes the post sticky, so EventBus keeps the event for
     * subscribers that register later, while no flags, a null array or false post it normally.
     */
    public static void sendBlueUUID(BlueConnectEvent event, boolean... isSticky) {
        if (isSticky != null && isSticky.length >= 1) {
            if (isSticky[0]) {
                EventBus.getDefault().postSticky(event);
            } else {
                EventBus.getDefault().post(event);
            }
        } else {
            EventBus.getDefault().post(event);
        }
    }

}
