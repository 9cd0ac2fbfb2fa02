/*
 * Maps Bluetooth adapter broadcasts to BleStateBean codes and posts a new event on the default
 * EventBus only when a code other than STATE_NONE was chosen. Broadcasts other than these actions
 * post nothing.
 */
package com.ralbetro.aquasaasble.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralbetro.serialportlibrary.usbmanager.event.blue.bean.BleStateBean;
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 蓝牙开关及连接状态广播, 转为 BleStateBean 事件 (BleService, MainActivity 订阅).
 * Connect and disconnect count only for the saved meter.
 */
public class BleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // STATE_NONE means nothing to report; the check at the end relies on it.
        int status = BleStateBean.STATE_NONE;
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // A missing extra yields ERROR. That value and the turning-on and turning-off states
            // match neither branch, so no event is sent.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                status = BleStateBean.STATE_ON;
            } else if (state == BluetoothAdapter.STATE_OFF) {
                status = BleStateBean.STATE_OFF;
            }
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action) || BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A null device is skipped. Because equals is called on the broadcast's address, a
            // null saved address gives false rather than throwing.
            if (device != null && device.getAddress().equals(SimpleDBUtils.getBlueAddress())) {
                status = BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)
                        ? BleStateBean.STATE_CONNECTED : BleStateBean.STATE_DISCONNECTED;
            }
        }
        if (status != BleStateBean.STATE_NONE) {
            EventBus.getDefault().post(new BleStateBean(status));
        }
    }
}
