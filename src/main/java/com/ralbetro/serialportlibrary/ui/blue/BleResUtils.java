/*
 * Maps local Bluetooth adapter state and remote device attributes to display data. One method
 * builds a header bean from the default adapter. The other two turn a major device class or a
 * signal strength value into a drawable resource id. All three are stateless static helpers, so
 * callers can use them in any order.
 */
package com.ralbetro.serialportlibrary.ui.blue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;

import com.ralbetro.serialportlibrary.R;

public class BleResUtils {
    /**
     * When the platform reports no default adapter, this returns a bean flagged not enabled with
     * blank name and address, so callers still get a bean on hardware without Bluetooth.
     */
    public  static  BlueBean buildTitleBean(){
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter==null){
            return  new BlueBean(false,"","");
        }
        return new BlueBean(defaultAdapter.isEnabled() ,defaultAdapter.getName() ,defaultAdapter.getAddress());
    }

    public static int buildBleType(int majorDeviceClass){
        // This is the fallback icon for any major class the switch does not list, so classes such
        // as NETWORKING or UNCATEGORIZED keep it.
        int defaultIcon = R.drawable.ic_blue_meter;
        switch (majorDeviceClass){
            case BluetoothClass.Device.Major.AUDIO_VIDEO:
                defaultIcon = R.drawable.ic_ble_airpod;
                break;
            case BluetoothClass.Device.Major.COMPUTER:
                defaultIcon = R.drawable.ic_ble_mac;
                break;
            case BluetoothClass.Device.Major.HEALTH:
                defaultIcon = R.drawable.ic_ble_health;
                break;
            case BluetoothClass.Device.Major.IMAGING:
                defaultIcon = R.drawable.ic_ble_imaging;
                break;
            case BluetoothClass.Device.Major.PHONE:
                defaultIcon =  R.drawable.ic_ble_phone;
                break;
            case BluetoothClass.Device.Major.TOY:
                defaultIcon = R.drawable.ic_ble_toy;
                break;
            case BluetoothClass.Device.Major.WEARABLE:
                defaultIcon =  R.drawable.ic_ble_wearable;
                break;
        }
        return defaultIcon;
    }

    public  static  int buildBleRssi(int rssi){
        // The value 0x7F returns the disconnect icon before any threshold is checked.
        if (rssi == 0x7F) {
            return R.drawable.icon_rssi_disconnect;
        }else {
            // Each band is 50 wide. For example, -60 gives icon 4, -100 gives icon 3, -150 gives
            // icon 2 and -200 gives icon 1. A value below -229 matches no branch and keeps this
            // default, icon 1.
            int defaultIcon = R.drawable.icon_rssi1;
            if (rssi >= -79) {
                defaultIcon   = R.drawable.icon_rssi4;
            } else if (rssi < -79 & rssi >= -129) {
                defaultIcon   =  R.drawable.icon_rssi3;
            } else if (rssi < -129 & rssi >= -179) {
                defaultIcon   =  R.drawable.icon_rssi2;
            } else if (rssi < -179 & rssi >= -229) {
                defaultIcon   =  R.drawable.icon_rssi1;
            }
            return defaultIcon;
        }
    }
}
