/*
 * Persists user settings in one private SharedPreferences file: serial type, resend count, last
 * meter address, a chosen Bluetooth device stored as Gson JSON, the infrared wake flag, and free
 * string keys. Every setter uses apply(), so a change is visible in memory at once and written to
 * disk in the background. Each getter supplies its own default when the key is absent. The
 * preferences handle is created when the class is first loaded, so UsbSerialApp.mLocalContext must
 * already be set by then.
 */
package com.ralbetro.serialportlibrary.usbmanager.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.ralbetro.serialportlibrary.ui.UsbSerialApp;
import com.ralbetro.serialportlibrary.ui.blue.BlueBean;

/**
 * @描述: 轻量级数据库，保存简单字段， 键值对
 */

public class SimpleDBUtils {
    /**
     * 向FormatSP-db文件存储用户设置
     */
    private static final String SP_NAME = "formatSP.db";
    private static final String SERIAL_TYPE = "serialType";
    private static final String TIMEOUT_TIMES = "timeoutTimes1";
    private static final String LAST_METER_ADDRESS = "meterAddress";
    private static final String BLUE_DEVICE = "bluetoothDevices";
    private static final String INFRARED_STATUS = "InfraredStatus";
    private static final String PORT_TYPE = "port_type";
    /**
     * If mLocalContext is still null during class loading, the static initialiser fails and the
     * class cannot be used.
     */
    private static SharedPreferences mSP = UsbSerialApp.mLocalContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

    /**
     * 设置选择的串口类型
     *
     * @param type 串口类型
     */
    public static void setSelectedSerialType(int type) {
        mSP.edit().putInt(SERIAL_TYPE, type).apply();
    }

    /**
     * 获取选择的串口类型
     */
    public static int getSelectedSerialType() {
        return mSP.getInt(SERIAL_TYPE, 6);
    }

    /**
     * 设置重发次数
     *
     * @param times times
     */
    public static void setTimeoutTimes(int times) {
        // --- 最小重发次数1次
        if (times < 1) times = 1;
        // --- 最大重发次数5次
        if (times > 5) times = 5;
        // The stored value is clamped, so 0 is saved as 1 and 9 as 5.
        mSP.edit().putInt(TIMEOUT_TIMES, times).apply();
    }

    /**
     * 获取设置的重发次数
     *
     * @return int
     */
    public static int getTimeoutTimes() {
        // The default of 2 applies until setTimeoutTimes is first called.
        return mSP.getInt(TIMEOUT_TIMES, 2);
    }

    /**
     * 保存用户最后一次输入的表地址
     *
     * @param address 表地址
     */
    public static void setMeterAddress(String address) {
        // Passing null removes the key, so the next getMeterAddress returns its default.
        mSP.edit().putString(LAST_METER_ADDRESS, address).apply();
    }

    /**
     * 获取保存的表地址
     */
    public static String getMeterAddress() {
        return mSP.getString(LAST_METER_ADDRESS, "AAAAAAAAAAAA");
    }

    /**
     * 保存蓝牙设备到本地
     * @param device 蓝牙设备
     */
    public static void saveBlueDevice(BlueBean device){
        if (device == null) return;
        // A null device is ignored, so the last saved device stays in place; the JSON is logged at
        // error level on every save.
        String json = new Gson().toJson(device);
        Log.e("bluetooth","saveBlueDevice: "+json);
        mSP.edit().putString(SimpleDBUtils.BLUE_DEVICE,json).apply();
    }

    /**
     * 获取当前选中的设备蓝牙设备
     * @return
     */
    public static BlueBean getBlueDevice() {
        String json = mSP.getString(SimpleDBUtils.BLUE_DEVICE, "");
        // Missing or blank JSON yields null; JSON that Gson cannot map makes fromJson throw.
        if(StringUtils.isBlank(json)) return null;
        else return new Gson().fromJson(json, BlueBean.class);
    }

    public static String getBlueName(){
        // This and the two accessors below reload and parse the stored device on every call, so
        // they follow the latest saveBlueDevice.
        if (SimpleDBUtils.getBlueDevice() == null) return "";
        else return SimpleDBUtils.getBlueDevice().getBleName();
    }

    public static String getBlueAddress(){
        if (SimpleDBUtils.getBlueDevice() == null) return "";
        else return SimpleDBUtils.getBlueDevice().getBleAddress();
    }

    public static int getBlueRssi(){
        if (SimpleDBUtils.getBlueDevice() == null) return 127;
        else return SimpleDBUtils.getBlueDevice().getBleRssi();
    }

    /**
     * 保存红外唤醒状态
     * @param open
     */
    public static void saveInfraredStatus(boolean open){
        mSP.edit().putBoolean(SimpleDBUtils.INFRARED_STATUS,open).apply();
    }

    /**
     * 是否发送唤醒帧
     */
    public static boolean getInfraredStatus(){
        // The default is true, so the wake frame counts as enabled until saveInfraredStatus(false)
        // is called.
        return mSP.getBoolean(SimpleDBUtils.INFRARED_STATUS,true);
    }

    /**
     * These generic accessors share the same file and key space as the fixed keys above, so
     * reusing one of those names changes that setting.
     */
    public static String getString(String key, String defaultString){
        return mSP.getString(key, defaultString);
    }

    /**
     * 保存
     * @param key
     * @param value
     */
    public static void putString(String key, String value){
        mSP.edit().putString(key, value).apply();
    }
}
