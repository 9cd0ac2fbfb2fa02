/*
 * Holds one row of the Bluetooth list. A title row carries the switch state and a device name and
 * address. A scanned-device row carries name, address, RSSI, class, connection and bound state,
 * and its fastble BleDevice. viewType decides which group counts, and the adapters use it to pick
 * layouts, match beans and keep titles first. buildBlueBean turns a scan result into a device
 * bean, and rebuild lets the adapters update a listed bean in place when the same device reports
 * again.
 */
package com.ralbetro.serialportlibrary.ui.blue;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.ralbetro.serialportlibrary.usbmanager.utils.StringUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 蓝牙相关bean
 */

public class BlueBean implements Serializable {

    //展示类型--------------------
    public static final int BLE_TITLE = 0;
    /**
     * Device row type; every bean built from a scan has it.
     */
    public static final int BLE_CONTENT = 1;

    //蓝牙连接状态--------------------
    public static final int DISCONNECT = 0;
    /**
     * These values are meant for boundStatus, which starts at DISCONNECT; connectStatus itself is
     * a boolean.
     */
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;

    /**
     * Defaults to 0, which is BLE_TITLE, when the no-argument constructor is used.
     */
    @ViewType
    private int viewType;

    //标头数据--------------
    private boolean bleEnable = false;//蓝牙功能开启状态
    private String deviceName;//设备名称
    private String deviceAddress;//设备地址

    //蓝牙参数配置信息----------------
    private String bleName = "";
    private String bleAddress;
    /**
     * 127 is the starting value for beans not built from a scan, such as titles; because sorting
     * puts the highest first, it keeps a title above scanned devices, and BleSearchAdapter hides
     * the strength icon for it since that icon shows only at or below 0.
     */
    private int bleRssi = 127;
    /**
     * Major device class from BluetoothClass, or 127 when the device has none.
     */
    private int bleType;//蓝牙类型
    private boolean connectStatus = false;//连接状态
    private int boundStatus = DISCONNECT;//绑定状态
    private BleDevice bleDevice;

    public BlueBean() {
    }

    public BlueBean(@ViewType int viewType) {
        this.viewType = viewType;
    }


    //蓝牙信息----------------
    public BlueBean(String bleName, String bleAddress, int bleRssi, int bleType, boolean connectStatus, BleDevice bleDevice) {
        this.viewType = BLE_CONTENT;
        this.bleName = bleName;
        this.bleAddress = bleAddress;
        this.bleRssi = bleRssi;
        this.bleType = bleType;
        this.connectStatus = connectStatus;
        this.bleDevice = bleDevice;
    }

    //蓝牙头部信息--------------
    public BlueBean(boolean bleEnable, String deviceName, String deviceAddress) {
        this.viewType = BLE_TITLE;
        this.bleEnable = bleEnable;
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
    }

    /**
     * 由广播信息构建蓝牙实体
     */
    @Nullable
    public static BlueBean buildBlueBean(final BleDevice bleDevice, String screenLaisonName) {
        if (bleDevice == null) return null;
        final BluetoothDevice device = bleDevice.getDevice();
        if (device == null) return null;
        // The device's own name wins; the caller's fallback is used only when that name is blank.
        String bleName = StringUtils.isNotBlank(bleDevice.getName()) ? bleDevice.getName() : screenLaisonName;
        if (StringUtils.isBlank(bleName)) return null;
        // The whole name must be digits, so "1234" passes and "12a4" or "12 34" returns null.
        if (!bleName.matches("\\d+"))return null;
        String bleAddress = device.getAddress();
        try {
            int bleType = device.getBluetoothClass() != null
                    ? device.getBluetoothClass().getMajorDeviceClass() : 127;
            // The connection state is read from BleManager once, at build time.
            return new BlueBean(bleName, bleAddress, bleDevice.getRssi(), bleType, BleManager.getInstance().isConnected(bleAddress), bleDevice);
        } catch (Exception e) {
            // Any exception from the class lookup or BleManager drops the device, just as a
            // rejected name does.
            return null;
        }
    }

    /**
     * 用新数据覆盖当前实体的各项信息
     */
    public void rebuild(BlueBean blueBean) {
        // Copies every field except viewType, so a row never changes type; a null source leaves
        // the bean as it is.
        if (blueBean == null) return;
        setBleEnable(blueBean.isBleEnable());
        setDeviceName(blueBean.getDeviceName());
        setDeviceAddress(blueBean.getDeviceAddress());
        setBleType(blueBean.getBleType());
        setBleName(blueBean.getBleName());
        setBleAddress(blueBean.getBleAddress());
        setBleRssi(blueBean.getBleRssi());
        setConnectStatus(blueBean.getConnectStatus());
        setBoundStatus(blueBean.getBoundStatus());
        setBleDevice(blueBean.getBleDevice());
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(@ViewType int viewType) {
        this.viewType = viewType;
    }

    public boolean isBleEnable() {
        return bleEnable;
    }

    public void setBleEnable(boolean bleEnable) {
        this.bleEnable = bleEnable;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getBleName() {
        // Never returns null, so the adapters can compare names without a null check.
        return bleName == null ? "" : bleName;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public void setBleAddress(String bleAddress) {
        this.bleAddress = bleAddress;
    }

    public int getBleType() {
        return bleType;
    }

    public void setBleType(int bleType) {
        this.bleType = bleType;
    }

    public boolean getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(boolean connectStatus) {
        this.connectStatus = connectStatus;
    }

    public int getBoundStatus() {
        return boundStatus;
    }

    public void setBoundStatus(int boundStatus) {
        this.boundStatus = boundStatus;
    }

    public void setBleRssi(int bleRssi) {
        this.bleRssi = bleRssi;
    }

    public int getBleRssi() {
        return bleRssi;
    }


    public boolean isTitle() {
        return viewType == BLE_TITLE;
    }

    /**
     * 获取蓝牙的展示名称，有名称的展示名称，无名称的显示蓝牙Mac地址
     */
    public String getBleRealShowName() {
        // Falls back to the address when the name is blank or reads NULL.
        return hadRealBleName() ? getBleName() : getBleAddress();
    }

    public boolean hadRealBleName() {
        String bleName = getBleName();
        if (!StringUtils.isNotBlank(bleName)) return false;
        // Spaces are removed before the check, so "N U L L" and "null" both count as no name.
        if ("NULL".equalsIgnoreCase(bleName.contains(" ") ? bleName.replace(" ", "") : bleName)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the BluetoothDevice inside the BleDevice, not the whole object.
        return "BlueBean{" +
                "viewType=" + viewType +
                ", bleEnable=" + bleEnable +
                ", deviceName='" + deviceName + '\'' +
                ", deviceAddress='" + deviceAddress + '\'' +
                ", bleName='" + bleName + '\'' +
                ", bleAddress='" + bleAddress + '\'' +
                ", bleRssi=" + bleRssi +
                ", bleType=" + bleType +
                ", connectStatus=" + connectStatus +
                ", boundStatus=" + boundStatus +
                ", bleDevice=" + (bleDevice == null ? "null" : bleDevice.getDevice()) +
                '}';
    }

    /**
     * Source-only retention: lint checks viewType arguments, and nothing is kept at run time.
     */
    @IntDef({BLE_TITLE, BLE_CONTENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {
    }

}
