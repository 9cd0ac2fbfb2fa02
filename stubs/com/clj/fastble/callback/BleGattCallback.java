/*
 * Stand-in for FastBle's BleGattCallback (com.clj.fastble.callback), a library no registry serves: what
 * BleManager.connect reports, on the main thread. Success comes once the device is connected and its GATT
 * services are discovered; failure after the timeout and the reconnect attempts are used up.
 */
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public abstract class BleGattCallback {
    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
