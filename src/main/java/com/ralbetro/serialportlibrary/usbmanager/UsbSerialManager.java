package com.ralbetro.serialportlibrary.usbmanager;

import android.app.Application;
import android.content.Context;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.operate.executor.BleExecutor;
import com.ralbetro.serialportlibrary.usbmanager.operate.executor.InfraredExecutor;
import com.ralbetro.serialportlibrary.usbmanager.operate.executor.JinYuMingExecutor;
import com.ralbetro.serialportlibrary.usbmanager.operate.executor.LierdaExecutor;
import com.ralbetro.serialportlibrary.usbmanager.operate.executor.NBExecutor;
import com.ralbetro.serialportlibrary.usbmanager.operate.executor.UsbExecutor;
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils;

/**
 * des:      单个串口（红外、金与铭、利尔达、NB）或蓝牙的连接与发送
 * Holds the current port type (SerialPortConfig PORT_*) and the executor that sends frames on it.
 */
public class UsbSerialManager {
    private static volatile UsbSerialManager mManager;
    private Context mContext;
    private volatile int mSerialPortType = 0;
    private int mLaisonFrameType = 1;
    private UsbExecutor<?> mUsbExecutor;
    private BleDevice mBleDevice;
    /**
     * BLE write chunk size; it is also the MTU handed over with the device.
     */
    private int mBleSplite = 20;
    private volatile boolean hadInfraredAware = false; //该设备是否经过红外感应了

    private UsbSerialManager() {
    }

    public static UsbSerialManager getManager() {
        if (mManager == null) {
            synchronized (UsbSerialManager.class) {
                if (mManager == null) {
                    mManager = new UsbSerialManager();
                }
            }
        }
        return mManager;
    }

    /**
     * 初始化；可多次调用，只有第一次生效
     */
    public void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("serial init -->Context is null!");
        }
        if (mContext != null) {
            return;
        }
        this.mContext = context.getApplicationContext();
        BleManager.getInstance().init((Application) mContext);
    }

    /**
     * 打开串口：6 蓝牙；1 红外、3 金与铭、4/5 利尔达、7 NB 为 USB 串口
     */
    public void openSerialPort(int portType) {
        closeExecutor();
        this.mSerialPortType = portType;
    }

    /**
     * 关闭串口，之后可再次 openSerialPort
     */
    public void close() {
        closeExecutor();
    }

    public synchronized void closeExecutor() {
        if (mUsbExecutor != null) {
            mUsbExecutor.clear();
            mUsbExecutor = null;
        }
    }

    /**
     * 发送命令，由当前串口类型的执行器发送
     */
    public boolean sendCommand(DefaultFrame defaultFrame) {
        if (isBlePort() && !checkBleStatus()) {
            return false;
        }
        UsbExecutor<?> executor = buildExecutor(defaultFrame);
        return executor != null && executor.sendCommand(defaultFrame);
    }

    private synchronized UsbExecutor<?> buildExecutor(DefaultFrame defaultFrame) {
        if (mUsbExecutor == null) {
            switch (mSerialPortType) {
                case 1:
                    mUsbExecutor = new InfraredExecutor();
                    break;
                case 3:
                    mUsbExecutor = new JinYuMingExecutor();
                    break;
                case 4:
                case 5:
                    mUsbExecutor = new LierdaExecutor();
                    break;
                case 6:
                    mUsbExecutor = new BleExecutor();
                    break;
                case 7:
                    mUsbExecutor = new NBExecutor(false);
                    break;
                default:
                    return null;
            }
        }
        if (mSerialPortType == 1) {
            //判断感应地址是否相同，如果不同，则重置红外感应
            DefaultFrame lastFrame = mUsbExecutor.defaultFrame();
            if (lastFrame == null || defaultFrame == null || !lastFrame.getAddress().equals(defaultFrame.getAddress())) {
                setInfraredAware(false);
            }
        }
        return mUsbExecutor;
    }

    /**
     * 蓝牙不可用时通知：0 不支持，1 未打开，2 未连接
     */
    private boolean checkBleStatus() {
        BleManager bleManager = BleManager.getInstance();
        int status = !bleManager.isSupportBle() ? 0 : !bleManager.isBlueEnable() ? 1 : usbPortConnect() ? -1 : 2;
        if (status >= 0) {
            EventManager.sendBleStatus(status);
        }
        return status < 0;
    }

    /**
     * 串口是否已连接；蓝牙为保存的设备已连接
     */
    public boolean usbPortConnect() {
        if (isBlePort()) {
            return mBleDevice != null && BleManager.getInstance().isConnected(mBleDevice.getMac());
        }
        return false;
    }

    public boolean checkBleConnect(String mac) {
        return mBleDevice != null && mBleDevice.getMac().equals(mac) && BleManager.getInstance().isConnected(mac);
    }

    public boolean isBlePort() {
        return mSerialPortType == 6;
    }

    public boolean isLierdaPort() {
        return mSerialPortType == 4 || mSerialPortType == 5;
    }

    public int getSerialPortType() {
        return mSerialPortType;
    }

    public int getLaisonFrameType() {
        return mLaisonFrameType;
    }

    /**
     * 写数据到 USB 串口
     */
    public void writeData(byte[] data) {
    }

    /**
     * 设置 USB 串口 DTR
     */
    public void openDTR(boolean open) {
    }

    /**
     * 超时重发次数，取设置值（默认2次）
     */
    public int getMaxTimeoutTimes() {
        return SimpleDBUtils.getTimeoutTimes();
    }

    /**
     * 该设备是否经过红外感应
     */
    public boolean isInfraredAware() {
        return hadInfraredAware;
    }

    public void setInfraredAware(boolean infraredAware) {
        this.hadInfraredAware = infraredAware;
    }

    public BleDevice getBleDevice() {
        return mBleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.mBleDevice = bleDevice;
    }

    public void setBlueSplite(int splite) {
        this.mBleSplite = splite;
    }

    public int getBleSplite() {
        return mBleSplite;
    }

    public int getBleMtu() {
        return mBleSplite;
    }
}
