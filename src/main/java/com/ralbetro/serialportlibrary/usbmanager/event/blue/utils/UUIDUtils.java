/*
 * Looks up services and characteristics on a BluetoothGatt by UUID string, upper-casing both sides
 * so letter case does not matter. Each lookup returns null for a null argument, an empty list or a
 * blank UUID string. Otherwise it returns the first match, or null when none matches.
 */
package com.ralbetro.serialportlibrary.usbmanager.event.blue.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.ralbetro.serialportlibrary.usbmanager.utils.CollectionUtils;
import com.ralbetro.serialportlibrary.usbmanager.utils.StringUtils;

import java.util.List;
import java.util.UUID;

/**
 * 获取service、characteristicUUID
 */
public class UUIDUtils {

    public static BluetoothGattService getService(BluetoothGatt bluetoothGatt, String serviceUUID){
        if (bluetoothGatt == null) {
            return null;
        }

        List<BluetoothGattService> services = bluetoothGatt.getServices();

        if (CollectionUtils.isEmpty(services)) return null;

        if (StringUtils.isBlank(serviceUUID)) return null;

        for (BluetoothGattService service : services) {

            if (serviceUUID.toUpperCase().equals(service.getUuid().toString().toUpperCase())) {
                return service;
            }
        }

        return null;
    }

    public static UUID getServiceUUID(BluetoothGattService bluetoothGattService){
        if (bluetoothGattService == null) {
            return null;
        }
        return bluetoothGattService.getUuid();
    }

    public static UUID getCharacterUUID(BluetoothGattService bluetoothGattService, String characterUUID){
        if (bluetoothGattService == null) {
            return null;
        }
        List<BluetoothGattCharacteristic> characteristics = bluetoothGattService.getCharacteristics();
        if (CollectionUtils.isEmpty(characteristics)) return null;

        if (StringUtils.isBlank(characterUUID)) return null;

        for (BluetoothGattCharacteristic ch : characteristics) {

            if (characterUUID.toUpperCase().equals(ch.getUuid().toString().toUpperCase())) {
                // Returns the characteristic's UUID, not the characteristic itself. It equals the
                // input apart from case, so a non-null result confirms that the service has that
                // characteristic.
                return ch.getUuid();
            }
        }

        return null;
    }

    /**
     * 通过字符串获得 UUID
     *
     * Convert string to UUID.
     */
    public static UUID getUUIDByStr(String uuidStr) {

        // Unlike the lookups above, this has no null or blank check: UUID.fromString throws on a
        // malformed or null string.
        return UUID.fromString(uuidStr);
    }
}
