/*
 * Stand-in for FastBle's BleDevice (com.clj.fastble.data), a library no registry serves: a Bluetooth LE
 * device as BleManager found or connected it, with the signal strength of the scan that found it.
 * The BluetoothDevice is transient: beans holding a BleDevice are stored as JSON, and a device read back
 * has none (callers then connect by MAC address).
 */
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private transient BluetoothDevice mDevice;
    private int mRssi;
    private byte[] mScanRecord;

    public BleDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        mDevice = device;
        mRssi = rssi;
        mScanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public String getMac() {
        return mDevice == null ? null : mDevice.getAddress();
    }

    @SuppressWarnings("MissingPermission")
    public String getName() {
        return mDevice == null ? null : mDevice.getName();
    }

    public int getRssi() {
        return mRssi;
    }
}
