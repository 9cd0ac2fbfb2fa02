/*
 * Helpers that match USB devices against opened serial devices. One checks that every requested
 * device opened successfully, and the other picks the serial device for a port type by product id.
 */
package com.ralbetro.serialportlibrary.usbhubmanager.utils;

import android.hardware.usb.UsbDevice;

import com.ralbetro.serialportlibrary.serialport.config.SerialPortConfig;
import com.ralbetro.serialportlibrary.serialport.serail.usbserial.UsbSerialDevice;

import java.util.Map;

public class HubUtils {

    /**
     * 根据usb设备结果列表计算打开成功或失败
     *
     * @param inputDevice  打开或关闭的usb设备列表
     * @param opDeviceList 打开之后成功的设备列表
     * @return  第一个参数为boolean，如果为true说明全部成功，如果为false说明至少有一个失败，此时第二个参数为失败的usb设备对象
     */
    public static Object[] calculateUsbAddResult(Map<String, UsbDevice> inputDevice,
                                                 Map<String, UsbSerialDevice> opDeviceList) {
        // If either map is missing, the result counts as a failure with no device to name.
        if (inputDevice == null || opDeviceList == null) {
            return new Object[]{false, null};
        }
        boolean openSuccess = true;
        UsbDevice failedUsbDevice = null;
        // An empty input map skips the loop and returns {true, null}.
        if (inputDevice.size() > 0) {
            // The loop stops at the first failure, so only one failed device is reported, chosen
            // by the map's iteration order; for example, input keys a and b with only a present
            // and open yields {false, device b}.
            for (Map.Entry<String, UsbDevice> entry : inputDevice.entrySet()) {
                String key = entry.getKey();
                // 找到了相同的usb设备
                if (opDeviceList.containsKey(key)) {
                    UsbSerialDevice usbSerialDevice = opDeviceList.get(key);
                    // A key mapped to null or to a closed device fails the same way as a missing
                    // key.
                    if (usbSerialDevice == null) {
                        openSuccess = false;
                        failedUsbDevice = entry.getValue();
                        break;
                    } else if (!usbSerialDevice.isOpen()) {
                        openSuccess = false;
                        failedUsbDevice = entry.getValue();
                        break;
                    }
                } else {
                    // 自身的成功列表没有找到这个usb设备
                    openSuccess = false;
                    failedUsbDevice = entry.getValue();
                    break;
                }
            }
        }
        return new Object[]{ openSuccess, failedUsbDevice};
    }


    /**
     * 找到这个端口类型的串口设备信息
     *
     */
    public static UsbSerialDevice findSerialDevice(Map<String, UsbSerialDevice> serialDeviceMap, int portType) {
        UsbSerialDevice serialDevice = null;
        // Returns null for a null or empty map, or when no pid matches.
        if (serialDeviceMap != null && serialDeviceMap.size() >= 1) {
            for (Map.Entry<String, UsbSerialDevice> entry : serialDeviceMap.entrySet()) {
                UsbSerialDevice usbSerialDevice = entry.getValue();
                // Matches by product id only, so if several devices share that pid the first one
                // in iteration order wins.
                if (usbSerialDevice != null &&
                        SerialPortConfig.getProductId(portType) == usbSerialDevice.getPid()) {
                    serialDevice = usbSerialDevice;
                    break;
                }
            }
        }

        return serialDevice;
    }
}
