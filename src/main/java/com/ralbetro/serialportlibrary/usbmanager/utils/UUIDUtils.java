/*
 * Finds GATT services and characteristics on a BluetoothGatt by UUID text. Both strings are
 * upper-cased before comparing, so case does not matter, but the text must be the full hyphenated
 * form that UUID.toString produces. getService and getCharacterUUID return null for a null or
 * empty source, a blank UUID or no match.
 */
package com.ralbetro.serialportlibrary.usbmanager.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.ralbetro.appupdatelibrary.utils.CollectionUtils;

import java.util.List;
import java.util.UUID;

public class UUIDUtils {

    /**
     * 根据具体的UUID，获取该UUID对应的服务
     * @param uuid
     * @return
     */
    public static BluetoothGattService getService(BluetoothGatt bluetoothGatt, String uuid){
        if (bluetoothGatt == null) return null;
        // getServices lists services only after service discovery has completed; before that the
        // list is empty, so null is returned.
        List<BluetoothGattService> gattServiceList = bluetoothGatt.getServices();

        if (CollectionUtils.isEmpty(gattServiceList)) return null;
        if (StringUtils.isBlank(uuid)) return null;

        for (BluetoothGattService service : gattServiceList){
            // The first service in the list's order that matches wins.
            if (uuid.toUpperCase().equals(service.getUuid().toString().toUpperCase())){
                return service;
            }
        }
        return null;
    }

    /**
     * 获取服务的UUID
     * @param service
     * @return
     */
    public static UUID getServiceUUID(BluetoothGattService service){
        if (service == null) return null;
        return service.getUuid();
    }

    /**
     * 根据服务 和 对应的特征值的uuid ，获取特征值的UUID
     * @param service
     * @param uuid
     * @return
     */
    public static UUID getCharacterUUID(BluetoothGattService service, String uuid){
        if (service == null || CollectionUtils.isEmpty(service.getCharacteristics())) return null;

        if (StringUtils.isBlank(uuid)) return null;
        // The result is the characteristic's own UUID object, from the first match in the
        // service's order.
        for (BluetoothGattCharacteristic character : service.getCharacteristics()){
            if (uuid.toUpperCase().equals(character.getUuid().toString().toUpperCase())){
                return character.getUuid();
            }
        }
        return null;
    }

    public static UUID getUUIDByStr(String UUID){
        // Unlike the lookups, this throws IllegalArgumentException for malformed text and
        // NullPointerException for null.
        return java.util.UUID.fromString(UUID);
    }
}
