/*
 * Keeps one process-wide connection state: the chosen port type, the open USB serial device, the
 * saved BLE device and the executor that frames are sent through. init must run first; it keeps
 * the application context, sets up BleManager and registers a receiver for USB attach, detach and
 * permission broadcasts. openSerialPort records the type and, for USB types, looks up the device
 * by product ID and asks for permission when needed; the permission reply or a later attach
 * reaches connectUsbDevice through that receiver. Bytes read from the device go to whatever
 * executor is current, and sendCommand builds that executor on first use from the port type.
 */
package com.ralbetro.serialportlibrary.usbmanager;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.ralbetro.serialportlibrary.serialport.config.SerialPortConfig;
import com.ralbetro.serialportlibrary.serialport.serail.usbserial.CDCSerialDevice;
import com.ralbetro.serialportlibrary.serialport.serail.usbserial.UsbSerialDevice;
import com.ralbetro.serialportlibrary.usbmanager.event.SerialEvent;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.operate.executor.BleExecutor;
import com.ralbetro.serialportlibrary.usbmanager.operate.executor.InfraredExecutor;
import com.ralbetro.serialportlibrary.usbmanager.operate.executor.JinYuMingExecutor;
import com.ralbetro.serialportlibrary.usbmanager.operate.executor.LierdaExecutor;
import com.ralbetro.serialportlibrary.usbmanager.operate.executor.NBExecutor;
import com.ralbetro.serialportlibrary.usbmanager.operate.executor.UsbExecutor;
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils;

import java.util.Map;

/**
 * des:      单个串口（红外、金与铭、利尔达、NB）或蓝牙的连接与发送
 * Holds the current port type (SerialPortConfig PORT_*) and the executor that sends frames on it.
 */
public class UsbSerialManager {
    /**
     * volatile makes the double-checked locking in getManager see a fully built instance.
     */
    private static volatile UsbSerialManager mManager;
    private Context mContext;
    /**
     * Written by openSerialPort and read from the receiver and from sendCommand, hence volatile. 0
     * matches no case in buildExecutor, so sendCommand returns false until a port is opened.
     */
    private volatile int mSerialPortType = 0;
    private int mLaisonFrameType = 1;
    /**
     * Null until the first sendCommand after an open; closeExecutor clears it, so the next send
     * builds one for the port type current at that time.
     */
    private UsbExecutor<?> mUsbExecutor;
    private BleDevice mBleDevice;
    /**
     * BLE write chunk size; it is also the MTU handed over with the device.
     */
    private int mBleSplite = 20;
    /**
     * Cleared by buildExecutor when an infrared frame's address differs from the executor's stored
     * frame.
     */
    private volatile boolean hadInfraredAware = false; //该设备是否经过红外感应了
    /**
     * Only a suffix: getPermissionAction prepends the package name, which makes the action unique
     * to this app.
     */
    private static final String ACTION_USB_PERMISSION = "com.ralbetro.usbservice.USB_PERMISSION";
    private UsbManager mUsbManager;
    /**
     * Swapped by connectUsbDevice and closeSerialDevice; readers copy it to a local first, so a
     * concurrent close cannot null it between the check and the call.
     */
    private volatile UsbSerialDevice mSerialDevice;

    private UsbSerialManager() {
    }

    /**
     * The null check outside the lock skips synchronization once the instance exists; the check
     * inside stops two threads from each creating one.
     */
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
        // Only the first call registers the receiver; later calls return here, so the singleton
        // registers it once.
        if (mContext != null) {
            return;
        }
        this.mContext = context.getApplicationContext();
        BleManager.getInstance().init((Application) mContext);
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        IntentFilter usbFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        usbFilter.addAction(getPermissionAction());
        // From API 33 the receiver is registered as not exported, so only system broadcasts and
        // this app's own permission intent reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(new UsbReceiver(), usbFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(new UsbReceiver(), usbFilter);
        }
    }

    /**
     * 打开串口：6 蓝牙；1 红外、3 金与铭、4/5 利尔达、7 NB 为 USB 串口
     */
    public void openSerialPort(int portType) {
        // The old executor and device are closed first, so reads and frames from the previous port
        // never reach the new one.
        closeExecutor();
        closeSerialDevice();
        this.mSerialPortType = portType;
        // Types mapped to PRODUCT_ID_NONE open no USB device here; only the type is stored.
        if (SerialPortConfig.getProductId(portType) != SerialPortConfig.PRODUCT_ID_NONE) {
            openUsbDevice();
        }
    }

    /**
     * 找到当前类型产品ID的USB设备，没有权限时先申请权限
     */
    private void openUsbDevice() {
        // A missing UsbManager, which happens before init, is treated the same as no attached
        // devices.
        Map<String, UsbDevice> devices = mUsbManager == null ? null : mUsbManager.getDeviceList();
        if (devices == null || devices.isEmpty()) {
            EventManager.sendUsbEvent(SerialEvent.SERIAL_NO_USB);
            return;
        }
        int productId = SerialPortConfig.getProductId(mSerialPortType);
        for (UsbDevice device : devices.values()) {
            // Only the first device with the matching product ID is used: the return below ends
            // the loop after it, whether it was connected or permission was requested.
            if (device.getProductId() != productId) continue;
            if (mUsbManager.hasPermission(device)) {
                connectUsbDevice(device);
            } else {
                // The system adds the device and the grant result to this intent, which needs
                // FLAG_MUTABLE; setPackage keeps the intent explicit to this app.
                Intent intent = new Intent(getPermissionAction()).setPackage(mContext.getPackageName());
                mUsbManager.requestPermission(device, PendingIntent.getBroadcast(mContext, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
            }
            return;
        }
        // Devices are attached but none matches; the event carries the first device's product ID.
        EventManager.sendUsbEvent(SerialEvent.SERIAL_MISMATCH_DEVICE, devices.values().iterator().next().getProductId());
    }

    /**
     * 打开USB串口，按当前类型设置串口参数，收到的数据交给当前执行器
     */
    private synchronized void connectUsbDevice(UsbDevice device) {
        // Closes any earlier device first, so two reads never run at once; synchronized keeps a
        // permission reply and an attach from connecting in parallel.
        closeSerialDevice();
        UsbDeviceConnection connection = mUsbManager.openDevice(device);
        UsbSerialDevice serialDevice = connection == null ? null : UsbSerialDevice.createUsbSerialDevice(device, connection);
        if (serialDevice == null) {
            // A connection for which no serial driver was created is closed, so the device handle
            // is released.
            if (connection != null) connection.close();
            EventManager.sendUsbEvent(SerialEvent.SERIAL_USB_NOT_SUPPORTED);
            return;
        }
        if (!serialDevice.open()) {
            connection.close();
            // The event tells a CDC driver failure apart from any other device that fails to open.
            EventManager.sendUsbEvent(serialDevice instanceof CDCSerialDevice
                    ? SerialEvent.SERIAL_CDC_DRIVER_NOT_WORKING : SerialEvent.SERIAL_USB_DEVICE_NOT_WORKING);
            return;
        }
        // Baud rate and parity depend on the port type; data bits, stop bits and flow control are
        // fixed at 8, 1 and off.
        serialDevice.setBaudRate(SerialPortConfig.getBaudRate(mSerialPortType));
        serialDevice.setDataBits(SerialPortConfig.DATA_BITS8);
        serialDevice.setStopBits(SerialPortConfig.STOP_BITS1);
        serialDevice.setParity(SerialPortConfig.getParity(mSerialPortType));
        serialDevice.setFlowControl(SerialPortConfig.FLOW_CONTROL_OFF);
        serialDevice.read(data -> {
            // The executor is read on every callback, so data goes to whichever executor
            // sendCommand built last; with none yet, or with empty data, the bytes are dropped.
            UsbExecutor<?> executor = mUsbExecutor;
            if (executor != null && data != null && data.length > 0) executor.receiveData(data);
        });
        serialDevice.getCTS(state -> EventManager.sendUsbEvent(SerialEvent.SERIAL_CTS_CHANGE));
        serialDevice.getDSR(state -> EventManager.sendUsbEvent(SerialEvent.SERIAL_DSR_CHANGE));
        // The device is stored only after it is fully set up, so writeData and usbPortConnect
        // never see a half-configured device.
        mSerialDevice = serialDevice;
        EventManager.sendUsbEvent(SerialEvent.SERIAL_USB_READY);
    }

    private void closeSerialDevice() {
        // The field is cleared before the close, so other threads stop using the device at once.
        UsbSerialDevice serialDevice = mSerialDevice;
        mSerialDevice = null;
        if (serialDevice != null) serialDevice.close();
    }

    private String getPermissionAction() {
        return mContext.getPackageName() + ACTION_USB_PERMISSION;
    }

    /**
     * 插入当前类型的设备时打开；拔出当前设备时关闭；权限结果
     */
    private class UsbReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // Broadcasts without a device extra or an action are ignored.
            if (device == null || intent.getAction() == null) return;
            UsbSerialDevice serialDevice = mSerialDevice;
            if (intent.getAction().equals(getPermissionAction())) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    // A granted permission connects the device named in the reply, not one found
                    // again by product ID.
                    connectUsbDevice(device);
                } else {
                    EventManager.sendUsbEvent(SerialEvent.SERIAL_USB_PERMISSION_NOT_GRANTED);
                }
            } else if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                // Only a detach of the device in use closes it; devices are compared by their
                // device name.
                if (serialDevice != null && serialDevice.getDeviceName().equals(device.getDeviceName())) {
                    closeSerialDevice();
                    EventManager.sendUsbEvent(SerialEvent.SERIAL_USB_DISCONNECTED);
                }
            } else if (serialDevice == null && device.getProductId() == SerialPortConfig.getProductId(mSerialPortType)) {
                EventManager.sendUsbEvent(SerialEvent.SERIAL_START_CONNECT);
                openUsbDevice();
            }
        }
    }

    /**
     * 关闭串口，之后可再次 openSerialPort
     */
    public void close() {
        // The executor is cleared before the device is closed; the port type is kept, so
        // openSerialPort or an attach can reopen the same type.
        closeExecutor();
        closeSerialDevice();
    }

    /**
     * Synchronized with buildExecutor, so a close cannot interleave with building or reading the
     * executor.
     */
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
        // For Bluetooth the link is checked first; checkBleStatus posts the reason when it fails.
        if (isBlePort() && !checkBleStatus()) {
            return false;
        }
        // Built lazily from the port type; an unknown type gives null and the send returns false.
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
        // For infrared, the aware flag is cleared when the executor has no stored frame, when the
        // new frame is null or when the two addresses differ.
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
        // Checked in order: support, enabled, connected. For example, BLE supported and on but the
        // saved device not connected gives 2, which is posted, and the method returns false; all
        // three passing give -1, and nothing is posted.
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
            // For Bluetooth, connected means the saved BleDevice's MAC is connected in BleManager;
            // for USB, it means a device is held and open.
            return mBleDevice != null && BleManager.getInstance().isConnected(mBleDevice.getMac());
        }
        UsbSerialDevice serialDevice = mSerialDevice;
        return serialDevice != null && serialDevice.isOpen();
    }

    public boolean checkBleConnect(String mac) {
        // True only when mac is the saved device's address and BleManager reports that address
        // connected.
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
        UsbSerialDevice serialDevice = mSerialDevice;
        // Data is dropped without notice when no device is open.
        if (serialDevice != null && serialDevice.isOpen()) serialDevice.write(data);
    }

    /**
     * 设置 USB 串口 DTR
     */
    public void openDTR(boolean open) {
        UsbSerialDevice serialDevice = mSerialDevice;
        if (serialDevice != null && serialDevice.isOpen()) serialDevice.setDTR(open);
    }

    /**
     * 超时重发次数，取设置值（默认2次）
     */
    public int getMaxTimeoutTimes() {
        // Reads the setting on every call, so a changed value applies to the next timeout.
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

    /**
     * Sets the value that both getBleSplite and getBleMtu return.
     */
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
