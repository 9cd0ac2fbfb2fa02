/*
 * Keeps fixed service, write and notify characteristic UUID strings for three device families, and
 * matches a connected GATT's services against them. findMatchInfo walks the discovered services in
 * order and logs each service with its characteristics. It returns the first family entry whose
 * service UUID matches, ignoring letter case, with that GattService attached. serviceUUIDs gives
 * the three service UUIDs alone as UUID objects.
 */
package com.ralbetro.serialportlibrary.usbmanager.event.blue.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.ralbetro.serialportlibrary.usbmanager.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 此类中维护着所有的 UUID.
 *
 * This class maintain all uuids.
 */
public class UUIDHelper {


    /**
     * 从这里添加新的UUID
     *
     * Auto build all UUIDs.
     */
    private static List<BTUUID> buildUUIDs() {
        // A fresh list of new entries is built on every call, so attaching a GattService to a
        // returned entry never alters later lookups.
        List<BTUUID> list = new ArrayList<>();

        list.add(new BTUUID(UUID_SERVICE_ALD, UUID_WRITE_ALD, UUID_NOTIFY_ALD));
        list.add(new BTUUID(UUID_SERVICE_WL, UUID_WRITE_WL, UUID_NOTIFY_WL));
        // The default family is added last; findByServiceUUID returns the first entry whose
        // service matches.
        list.add(defaultUUID());

        return list;
    }

    /**
     * Returns a new entry on each call, holding the same family that buildUUIDs lists last.
     */
    public static BTUUID defaultUUID(){
        return new BTUUID(UUID_SERVICE_LIERD, UUID_WRITE_LIERD, UUID_NOTIFY_LIERD);
    }

    public static final String UUID_SERVICE_ALD = "0000181c-0000-1000-8000-00805f9b34fb"; // 要操作的 Service 的 UUID
    public static final String UUID_WRITE_ALD = "00002add-0000-1000-8000-00805f9b34fb";   // 写数据的特征级 UUID
    public static final String UUID_NOTIFY_ALD = "00002ade-0000-1000-8000-00805f9b34fb";   // 通知数据的特征级 UUID

    public static final String UUID_SERVICE_WL = "0000FFF0-0000-1000-8000-00805F9B34FB"; // 要操作的 Service 的 UUID
    public static final String UUID_WRITE_WL = "0000FFF2-0000-1000-8000-00805F9B34FB";   // 写数据的特征级 UUID
    public static final String UUID_NOTIFY_WL = "0000FFF1-0000-1000-8000-00805F9B34FB"; // 通知数据的特征级 UUID

    public static final String UUID_SERVICE_LIERD = "0000ff12-0000-1000-8000-00805f9b34fb"; // 要操作的 Service 的 UUID
    public static final String UUID_WRITE_LIERD = "0000ff01-0000-1000-8000-00805f9b34fb";   // 写数据的特征级 UUID
    public static final String UUID_NOTIFY_LIERD = "0000ff02-0000-1000-8000-00805f9b34fb"; // 通知数据的特征级 UUID


    private static BTUUID findByServiceUUID(String serviceUUID) {

        // Null input returns null before the table is built. Both sides are upper-cased because
        // the table mixes lower-case strings with the upper-case FFF0 family.
        if (serviceUUID == null) return null;

        List<BTUUID> uuids = buildUUIDs();

        for (BTUUID uuid : uuids) {

            if (uuid.getServiceUUID().toUpperCase().equals(serviceUUID.toUpperCase())) return uuid;
        }

        return null;
    }

    /**
     * 获取所有的 ServicesUUID
     */
    public static UUID[] serviceUUIDs() {

        // Lists only the services, without their write or notify characteristics, and in a
        // different order from buildUUIDs.
        return new UUID[]{
                UUID.fromString(UUID_SERVICE_LIERD),
                UUID.fromString(UUID_SERVICE_WL),
                UUID.fromString(UUID_SERVICE_ALD)
        };
    }

    /**
     * 通过 BluetoothGatt 查找对应的厂家信息
     *
     * Find manufacturer info by BluetoothGatt.
     */
    public static BTUUID findMatchInfo(BluetoothGatt gatt) {

        // A missing GATT or an empty discovered-service list yields null.
        if (gatt == null) return null;

        List<BluetoothGattService> services = gatt.getServices();

        if (CollectionUtils.isEmpty(services)) return null;

        for (BluetoothGattService service : services) {

            Log.e("testBLE", "findMatchInfo 1-->: " + service.getUuid().toString());

            List<BluetoothGattCharacteristic> chs = service.getCharacteristics();
            // i numbers characteristics for the log and restarts at 1 for each service.
            int i=1;
            if (CollectionUtils.isNotEmpty(chs)){
                for (BluetoothGattCharacteristic ch : chs) {
                    Log.e("testBLE", "characteristic "+i+"-->: "+ch.getProperties()+"----"+ch.getUuid().toString());
                    i++;
                }
            }

            BTUUID btuuid = findByServiceUUID(service.getUuid().toString());

            if (btuuid != null) {
                // The returned entry carries the matched service object alongside its UUID
                // strings.
                btuuid.setGattService(service);

                return btuuid;
            }
        }

        return null;
    }

}
