package com.ralbetro.serialportlibrary.usbmanager.event.blue.utils;

import android.bluetooth.BluetoothGattService;

/**
 * One BLE UUID set: the service, its write and notify characteristics, and the GATT service
 * matched on a device.
 */
public class BTUUID {
    private final String serviceUUID;
    private final String writeUUID;
    private final String notifyUUID;
    private BluetoothGattService gattService;

    public BTUUID(String serviceUUID, String writeUUID, String notifyUUID) {
        this.serviceUUID = serviceUUID;
        this.writeUUID = writeUUID;
        this.notifyUUID = notifyUUID;
    }

    public String getServiceUUID() {
        return serviceUUID;
    }

    public String getWriteUUID() {
        return writeUUID;
    }

    public String getNotifyUUID() {
        return notifyUUID;
    }

    public BluetoothGattService getGattService() {
        return gattService;
    }

    public void setGattService(BluetoothGattService gattService) {
        this.gattService = gattService;
    }
}
