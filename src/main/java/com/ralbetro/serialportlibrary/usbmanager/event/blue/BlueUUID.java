/*
 * Holds a device's name and MAC address together with the service, write and notify UUIDs used to
 * talk to it. buildUUID reads the device's GATT from BleManager and asks UUIDHelper for a matching
 * service. It falls back to UUIDHelper's default set when there is no GATT, no match or no
 * service. equals and hashCode use the address and the three UUIDs, so two instances for the same
 * device and channels compare equal even if their names differ.
 */
package com.ralbetro.serialportlibrary.usbmanager.event.blue;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.utils.BTUUID;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.utils.UUIDHelper;

import java.util.UUID;

public class BlueUUID {

    private String macName;//蓝牙名称
    private String macAddress;//蓝牙mac地址
    private UUID service;
    private UUID write;
    private UUID notify;

    /**
     * Leaves every field null until the setters are used; there is no setter for the name.
     */
    public BlueUUID() {
    }

    public BlueUUID(String macName, String macAddress, UUID service, UUID write, UUID notify) {
        this.macName = macName;
        this.macAddress = macAddress;
        this.service = service;
        this.write = write;
        this.notify = notify;
    }

    public static BlueUUID buildUUID(BleDevice bleDevice) {
        // A null device is the only case that returns null; every other path yields an object.
        if (bleDevice == null) {
            return null;
        }
        String name = bleDevice.getName();
        String address = bleDevice.getMac();
        // A null GATT leaves no services to inspect, so the default UUIDs are used.
        BluetoothGatt bluetoothGatt = BleManager.getInstance().getBluetoothGatt(bleDevice);
        if (bluetoothGatt == null) {
            return defaultUUID(name, address);
        }
        BTUUID matchInfo = UUIDHelper.findMatchInfo(bluetoothGatt);
        if (matchInfo == null) {
            return defaultUUID(name, address);
        }
        if (matchInfo.getGattService() == null) {
            return defaultUUID(name, address);
        }
        // UUID.fromString throws IllegalArgumentException if any string from the match is not in
        // UUID form.
        return new BlueUUID(name, address, UUID.fromString(matchInfo.getServiceUUID()), UUID.fromString(matchInfo.getWriteUUID()), UUID.fromString(matchInfo.getNotifyUUID()));
    }

    /**
     * Keeps the real name and address but fills the three channels from UUIDHelper's default set.
     */
    private static BlueUUID defaultUUID(String name, String address) {
        BTUUID defaultInfo = UUIDHelper.defaultUUID();
        return new BlueUUID(name, address, UUID.fromString(defaultInfo.getServiceUUID()),
                UUID.fromString(defaultInfo.getWriteUUID()), UUID.fromString(defaultInfo.getNotifyUUID()));
    }


    public String getMacName() {
        return macName;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public UUID getService() {
        return service;
    }

    public void setService(UUID service) {
        this.service = service;
    }

    public UUID getWrite() {
        return write;
    }

    public void setWrite(UUID write) {
        this.write = write;
    }

    public UUID getNotify() {
        return notify;
    }

    public void setNotify(UUID notify) {
        this.notify = notify;
    }

    /**
     * Compares the address and the string forms of the three UUIDs; macName is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof BlueUUID)) {
            return false;
        }
        BlueUUID be = (BlueUUID) o;
        return this.getMacAddress().equals(be.getMacAddress())
                && this.getService().toString().equals(be.getService().toString())
                && this.getWrite().toString().equals(be.getWrite().toString())
                && this.getNotify().toString().equals(be.getNotify().toString());
    }

    /**
     * Built from the same four fields as equals, with each null counted as 0 and combined with the
     * usual factor 31, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        int result = macAddress == null ? 0 : macAddress.hashCode();
        result = 31 * result + (service == null ? 0 : service.hashCode());
        result = 31 * result + (write == null ? 0 : write.hashCode());
        result = 31 * result + (notify == null ? 0 : notify.hashCode());
        return result;
    }

    /**
     * Prints "null" for any missing UUID instead of calling toString on it.
     */
    @Override
    public String toString() {
        return "BlueUUID{" +
                "macName='" + macName + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", service=" + (service == null ? "null" : service.toString()) +
                ", write=" + (write == null ? "null" : write.toString()) +
                ", notify=" + (notify == null ? "null" : notify.toString()) +
                '}';
    }
}
