/*
 * Manages several USB serial adapters at once. At init it registers a broadcast receiver, seeds a
 * cache with the devices already attached and connects them one at a time. Each step of that chain
 * asks HubUtils for the next device to connect. It then either requests permission through a
 * package-qualified broadcast or opens the device on a ConnectionThread, configures it from
 * SerialPortConfig and asks for the next one; detaches and failures also resume the chain. Opened
 * ports live in a name-keyed map, and incoming bytes go to a protocol executor chosen by port
 * type, created by sendCommand; state changes go out as numbered UsbHubSender events. init must
 * run first, and clear tears everything down and drops the singleton.
 */
package com.ralbetro.serialportlibrary.usbhubmanager;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralbetro.serialportlibrary.serialport.config.SerialPortConfig;
import com.ralbetro.serialportlibrary.serialport.serail.usbserial.CDCSerialDevice;
import com.ralbetro.serialportlibrary.serialport.serail.usbserial.UsbSerialDevice;
import com.ralbetro.serialportlibrary.ui.UsbSerialApp;
import com.ralbetro.serialportlibrary.usbhubmanager.event.UsbHubSender;
import com.ralbetro.serialportlibrary.usbhubmanager.executor.InfraredHubExecutor;
import com.ralbetro.serialportlibrary.usbhubmanager.executor.JinYuMingHubExecutor;
import com.ralbetro.serialportlibrary.usbhubmanager.executor.LierdaHubExecutor;
import com.ralbetro.serialportlibrary.usbhubmanager.executor.NBHubExecutor;
import com.ralbetro.serialportlibrary.usbhubmanager.executor.UsbHubExecutor;
import com.ralbetro.serialportlibrary.usbhubmanager.utils.HubUtils;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * des:      多个串口同时连接
 */
public class UsbHubManager {
    /**
     * Suffix of the permission action; getPermissionAction prefixes it with the package name so
     * the permission request and the receiver filter use the same string.
     */
    private static final String ACTION_USB_PERMISSION = "com.ralbetro.usbservice.USB_PERMISSION";
    /**
     * Extra key under which executeThreadConnect stores the device in the permission intent and
     * permission() reads it back.
     */
    private static final String ADD_USB_DEVICE = "addUsbDevice";
    /**
     * Guards against registering or unregistering the receiver twice; despite the name it is an
     * instance field.
     */
    private boolean sRegisterUsb = false;
    private Context mContext;
    /**
     * Read only through getMaxTimeoutTimes; setMaxTimeoutTimes stores any value without a range
     * check.
     */
    private int mMaxTimeoutTimes = 3;
    /**
     * volatile so a value written on one thread, such as a caller of sendCommand, is seen by reads
     * on other threads without a lock.
     */
    private volatile boolean hadInfraredAware = false; //该设备是否经过红外感应了
    private UsbReceiver mUsbReceiver;
    private UsbManager mUsbManager;
    /**
     * Opened and configured ports keyed by device name; an entry appears only after setUsbParams
     * accepts the port's parameters.
     */
    private Map<String, UsbSerialDevice> mSerialDevices = new ConcurrentHashMap<>();
    /**
     * Attached devices still eligible for connecting, keyed by device name; devices that fail to
     * open or configure are removed so the chain does not retry them.
     */
    private Map<String, UsbDevice> mCacheDevices = new ConcurrentHashMap<>();
    /**
     * One executor per port type key, created by sendCommand and dropped when a device of that
     * type detaches.
     */
    private Map<Integer, UsbHubExecutor> mHubExecutors = new ConcurrentHashMap<>();

    private static volatile UsbHubManager mInstance;

    private UsbHubManager() {
    }

    /**
     * Double-checked locking: the volatile field publishes the fully built instance, and the
     * second null check stops two threads that both passed the first check from each creating one.
     */
    public static UsbHubManager getInstance() {
        if (mInstance == null) {
            synchronized (UsbHubManager.class) {
                if (mInstance == null) {
                    mInstance = new UsbHubManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取超时最大次数
     */
    public int getMaxTimeoutTimes() {
        return mMaxTimeoutTimes;
    }

    /**
     * 设置超时最大次数，默认3次
     */
    public void setMaxTimeoutTimes(int maxTimeoutTimes) {
        this.mMaxTimeoutTimes = maxTimeoutTimes;
    }

    /**
     * 获取当前已连接的USB列表
     */
    public Map<String, UsbSerialDevice> getUsbSerialDevices() {
        return mSerialDevices;
    }

    /**
     * 初始化
     */
    public void init() {
        // Uses the context held by UsbSerialApp; if it is null, the overload below throws.
        init(UsbSerialApp.mLocalContext);
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("serial init -->Context is null!");
        }
        // The application context is kept rather than the caller's, and it must be set before
        // initParams because receiver registration and the permission action both read it.
        this.mContext = context.getApplicationContext();
        this.mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (mUsbManager == null) {
            throw new IllegalArgumentException("serial init -->UsbManager is null!");
        }
        initParams();
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        registerUsbBroadcast();
        if (mUsbManager != null) {
            // The devices attached at this moment seed the cache that the connection chain works
            // through.
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            if (deviceList != null && deviceList.size() > 0) {
                // The devices returned by the system service are copied into the cache. Later
                // attach and detach events update that map.
                this.mCacheDevices.putAll(deviceList);
                //存在可用设备，然后判断是否支持连接
                notifyDeviceChange();
            } else {
                // Event 281 reports that no USB device was attached at init.
                sendNoUsbConnect();
            }
        }
    }

    /**
     * 服务进行
     * 写数据操作
     */
    public synchronized void executeWriteData(byte[] data) {
        if (data == null || data.length < 1) {
            return;
        }
        if (mSerialDevices != null && mSerialDevices.size() > 0) {
            // Takes the first non-null port the map's iteration yields; ConcurrentHashMap defines
            // no order, so with several ports attached the target is not fixed.
            UsbSerialDevice serialDevice = null;
            for (Map.Entry<String, UsbSerialDevice> m : mSerialDevices.entrySet()) {
                UsbSerialDevice usbSerialDevice = m.getValue();
                if (usbSerialDevice != null) {
                    serialDevice = usbSerialDevice;
                    break;
                }
            }
            if (serialDevice != null) {
                serialDevice.write(data);
            }
        }
    }

    /**
     * 获取指定的usb写数据
     */
    public synchronized void executeWriteData(UsbSerialDevice serialDevice, byte[] data) {
        if (serialDevice == null || data == null || data.length < 1) {
            return;
        }
        // Looks the port up by device name and writes to the stored instance, so a port that was
        // detached or never configured receives nothing.
        if (mSerialDevices != null && mSerialDevices.containsKey(serialDevice.getDeviceName())) {
            UsbSerialDevice usbSerialDevice = mSerialDevices.get(serialDevice.getDeviceName());
            if (usbSerialDevice != null) {
                usbSerialDevice.write(data);
            }
        }
    }

    /**
     * 关闭事件
     */
    public void clear() {
        //关闭所有usb串口
        closeSerialPorts();
        //取消USB广播
        unregisterUsbBroadcast();
        //归零
        this.mContext = null;
        // Nulling the singleton makes the next getInstance build a new manager that needs init
        // again; the context is cleared only after unregisterUsbBroadcast, which returns early
        // when it is null.
        mInstance = null;
    }

    /**
     * 发送自定义命令
     */
    public synchronized boolean sendCommand(DefaultFrame defaultFrame) {
        if (defaultFrame == null) {
            return false;
        }
        // Executor keys are 1 for infrared, 7 for NB-IoT, 3, and 4, which also serves frames of
        // type 5; each call builds a new executor that is discarded if one is already stored.
        int hubType = defaultFrame.getPortType();
        switch (hubType) {
            case 1:
                //红外协议
                return addUsbExecutor(1, new InfraredHubExecutor(), defaultFrame);
            case 7:
                //NBIOT协议
                return addUsbExecutor(7, new NBHubExecutor(), defaultFrame);
            case 3:
                //金昱鸣协议
                return addUsbExecutor(3, new JinYuMingHubExecutor(), defaultFrame);
            case 4:
            case 5:
                //利尔达协议
                return addUsbExecutor(4, new LierdaHubExecutor(), defaultFrame);
        }
        // Frames of any other port type are not sent.
        return false;
    }

    /**
     * 添加一个usb执行器
     */
    private boolean addUsbExecutor(int type, UsbHubExecutor hubExecutor, DefaultFrame defaultFrame) {
        if (hubExecutor == null || defaultFrame == null) {
            return false;
        }
        // Once an executor is stored for a type, later frames go to it and the executor passed in
        // is discarded. For type 1 the infrared address is checked against the executor in use.
        if (mHubExecutors.containsKey(type)) {
            // ConcurrentHashMap cannot hold null values, so this branch is reached only if another
            // thread removed the entry between containsKey and get.
            UsbHubExecutor executor = mHubExecutors.get(type);
            if (executor == null) {
                mHubExecutors.remove(type);
                mHubExecutors.put(type, hubExecutor);
                return hubExecutor.sendCommand(defaultFrame);
            } else {
                // For infrared, the flag is cleared when the stored executor has no default frame
                // or its address differs from the new frame's; e.g. frames for address A then B
                // clear it on the second call, A then A do not.
                if (type == 1 && (executor.defaultFrame() == null || !defaultFrame.getAddress().equals(executor.defaultFrame().getAddress()))) {
                    setInfraredAware(false);
                }
                return executor.sendCommand(defaultFrame);
            }
        } else {
            // First frame of this type: the new executor is stored, and infrared runs the same
            // address check against whatever default frame the fresh executor reports.
            mHubExecutors.put(type, hubExecutor);
        }
        if (type == 1) {
            //判断感应地址是否相同，如果不同，则重置红外感应
            if (hubExecutor.defaultFrame() == null) {
                //没有指定默认地址，每次都更新
                setInfraredAware(false);
            } else if (!defaultFrame.getAddress().equals(hubExecutor.defaultFrame().getAddress())) {
                //地址不一样，更新
                setInfraredAware(false);
            }
        }
        return hubExecutor.sendCommand(defaultFrame);
    }

    /**
     * add device
     */
    private void addDevice(UsbDevice usbDevice) {
        if (usbDevice == null) {
            return;
        }
        String deviceName = usbDevice.getDeviceName();
        // Attach events for a name already cached are ignored; a new device is cached and the
        // chain is asked for its next device.
        if (!mCacheDevices.containsKey(deviceName)) {
            //1、缓存并去初始化
            mCacheDevices.put(deviceName, usbDevice);
            notifyDeviceChange();
        }
    }

    /**
     * remove attached devices
     */
    private void removeDevice(UsbDevice usbDevice) {
        if (usbDevice != null) {
            String devicesName = usbDevice.getDeviceName();
            //1、避免重新连接，移除缓存
            if (mCacheDevices.containsKey(devicesName)) {
                // Dropping the cache entry keeps the chain from reopening a device that is gone or
                // was refused permission.
                mCacheDevices.remove(devicesName);
            }
            if (mSerialDevices.containsKey(devicesName)) {
                UsbSerialDevice serialDevice = mSerialDevices.get(devicesName);
                if (serialDevice != null) {
                    //注销
                    serialDevice.close();
                }
                //移除设备
                mSerialDevices.remove(devicesName);
                // Event 279 is sent only for devices that had become configured ports; a device
                // removed earlier in the chain goes without it.
                sendCurrentUsbDisconnect(usbDevice);
            }

            //移除usb执行器
            if (mHubExecutors.size() > 0) {
                // The executor is chosen by the detached device's product id, so it is dropped
                // even if another attached port has the same type; the next sendCommand of that
                // type creates a new one.
                int type = SerialPortConfig.getPortType(usbDevice.getProductId());
                if (mHubExecutors.containsKey(type)) {
                    mHubExecutors.remove(type);
                }
            }
        }
        //再次初始化设备
        executeConnectNext();
    }

    /**
     * add serial device to map
     */
    private void addSerialDevice(UsbSerialDevice serialDevice) {
        if (serialDevice != null) {
            if (!serialDevice.isOpen()) {
                if (!serialDevice.open()) {
                    // An open failure reports 274 for a CDC device and 275 for any other driver
                    // type.
                    if (serialDevice instanceof CDCSerialDevice) {
                        sendCurrentUsbNotWork(274, serialDevice);
                    } else {
                        sendCurrentUsbNotWork(275, serialDevice);
                    }
                    // dropped from the cache like an unsupported one, so the chain does not open it again
                    mCacheDevices.remove(serialDevice.getDeviceName());
                } else {
                    setUsbParams(serialDevice);
                }
            } else {
                // A port that is already open goes straight to configuration.
                setUsbParams(serialDevice);
            }
        }
    }

    private void setUsbParams(UsbSerialDevice serialDevice) {
        if (serialDevice != null) {
            // The array is read by position as baud rate, data bits, stop bits, parity and flow
            // control; a null array or any length other than five counts as an error.
            int[] params = SerialPortConfig.getSerialPortParams(serialDevice);
            if (params == null || params.length != 5) {
                // Event 278 reports missing or malformed parameters.
                sendCurrentUsbParamsError(serialDevice);
                // closed and dropped from the cache, so the chain does not open it again
                serialDevice.close();
                mCacheDevices.remove(serialDevice.getDeviceName());
            } else {
                serialDevice.setBaudRate(params[0]);
                serialDevice.setDataBits(params[1]);
                serialDevice.setStopBits(params[2]);
                serialDevice.setParity(params[3]);
                serialDevice.setFlowControl(params[4]);
                //set serial port listener
                serialDevice.read(dataBytes -> {
                    if (dataBytes == null || dataBytes.length <= 0) {
                        return;
                    }
                    //分发给对应类型的执行器
                    int type = SerialPortConfig.getPortType(serialDevice.getPid());
                    // infrared and NB adapters share a product id; the infrared executor stands under type 1
                    if (type == SerialPortConfig.PORT_NB_IOT && !mHubExecutors.containsKey(type)) type = SerialPortConfig.PORT_INFRARED;
                    if (mHubExecutors.containsKey(type)) {
                        UsbHubExecutor executor = mHubExecutors.get(type);
                        if (executor != null) {
                            executor.receiveData(serialDevice, dataBytes);
                        }
                    }
                });
                //cts变化时发送事件
                serialDevice.getCTS(ctsValue -> UsbHubSender.sendEvent(276, serialDevice));
                //dsr变化时发送事件
                serialDevice.getDSR(dsrValue -> UsbHubSender.sendEvent(277, serialDevice));

                //更新列表内容
                mSerialDevices.put(serialDevice.getDeviceName(), serialDevice);
                // The port enters mSerialDevices before event 280 goes out, so a listener reacting
                // to that event can already write to it through executeWriteData.
                sendCurrentUsbReady(serialDevice); //发送READY状态事件
            }
        }
    }

    /**
     * close all serial ports
     */
    private void closeSerialPorts() {
        //清空缓存
        if (mCacheDevices.size() > 0) {
            // Clearing the cache first leaves later chain steps with no cached device to connect.
            mCacheDevices.clear();
        }
        //移除设备
        if (mSerialDevices.size() > 0) {
            for (Map.Entry<String, UsbSerialDevice> m : mSerialDevices.entrySet()) {
                UsbSerialDevice usbSerialDevice = m.getValue();
                if (null == usbSerialDevice) continue;
                //遍历关闭
                usbSerialDevice.close();
            }
            mSerialDevices.clear();
        }
        if (mHubExecutors.size() > 0) {
            //移除usb执行器
            mHubExecutors.clear();
        }
    }

    /**
     * register connect listener
     */
    private void registerUsbBroadcast() {
        // Registration needs the context from init; before init this does nothing.
        if (mContext == null) return;
        if (!sRegisterUsb) {
            sRegisterUsb = true;
            if (mUsbReceiver == null) {
                mUsbReceiver = new UsbReceiver();
            }
            //注册广播
            IntentFilter usbFilter = new IntentFilter();
            usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            usbFilter.addAction(getPermissionAction());
            // From API 33 the receiver is registered as not exported, so other apps cannot deliver
            // the permission action to it, while the system's attach and detach broadcasts still
            // arrive.
            if (Build.VERSION.SDK_INT >= 33) {
                mContext.registerReceiver(mUsbReceiver, usbFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mUsbReceiver, usbFilter);
            }
        }
    }

    /**
     * unregister connect listener
     */
    private void unregisterUsbBroadcast() {
        if (mContext == null) return;
        if (sRegisterUsb) {
            sRegisterUsb = false;
            if (mUsbReceiver != null) {
                // The instance is discarded so the next registration builds a new receiver.
                mContext.unregisterReceiver(mUsbReceiver);
                mUsbReceiver = null;
            }
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 该设备是否经过红外感应
     */
    public boolean isInfraredAware() {
        return hadInfraredAware;
    }

    /**
     * 设置红外感应
     */
    public void setInfraredAware(boolean infraredAware) {
        this.hadInfraredAware = infraredAware;
    }

    /**
     * check permission
     */
    private synchronized void permission(Intent intent) {
        // The device comes from the ADD_USB_DEVICE extra that executeThreadConnect put in the
        // pending intent, not from EXTRA_DEVICE.
        UsbDevice usbDevice = intent.getParcelableExtra(ADD_USB_DEVICE);
        if (usbDevice != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                boolean hadPermission = bundle.getBoolean(UsbManager.EXTRA_PERMISSION_GRANTED);
                // A grant opens the device; a refusal goes through removeDevice, which drops it
                // from the cache and moves the chain on. An intent without extras is ignored.
                if (hadPermission) {
                    //get permission
                    executeThreadConnect(usbDevice); //开始进行USB操作
                } else {
                    //remove device
                    removeDevice(usbDevice);
                }
            }
        }
    }

    /**
     * devices changed, connect the next one
     */
    private synchronized void notifyDeviceChange() {
        // Index 1 holds the next device to connect, or null when there is none; one device is
        // handled per call, and later ones follow through executeConnectNext after each finishes.
        Object[] objects = HubUtils.calculateUsbAddResult(mCacheDevices, mSerialDevices);
        UsbDevice addDevices = (UsbDevice) objects[1];
        if (addDevices == null) return;
        //启动线程，打开连接
        executeThreadConnect(addDevices);
    }

    /**
     * request permission if needed, otherwise open the connection
     */
    private void executeThreadConnect(UsbDevice usbDevice) {
        // Without permission the answer arrives later as the package-qualified broadcast handled
        // by permission(). FLAG_MUTABLE lets the system add EXTRA_PERMISSION_GRANTED to the
        // intent. Request code 0 with FLAG_UPDATE_CURRENT makes a newer request replace the extras
        // of a pending one.
        if (!mUsbManager.hasPermission(usbDevice)) {
            Intent intent = new Intent(getPermissionAction());
            intent.putExtra(ADD_USB_DEVICE, usbDevice).setPackage(mContext.getPackageName());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            mUsbManager.requestPermission(usbDevice, pendingIntent);
        } else {
            // With permission already held, opening runs on a new thread so the caller is not
            // blocked by openDevice.
            new ConnectionThread(usbDevice).start();
        }
    }

    /**
     * current devices is no support
     */
    private void sendCurrentUsbNoSupport(UsbDevice usbDevice) {
        // Event 273 means the device could not be opened or no serial driver matched it.
        UsbHubSender.sendEvent(273, usbDevice);
    }

    /**
     * current devices is disconnect
     */
    private void sendCurrentUsbDisconnect(UsbDevice usbDevice) {
        UsbHubSender.sendEvent(279, usbDevice);
    }

    /**
     * current device could not be opened
     */
    private void sendCurrentUsbNotWork(int type, UsbSerialDevice serialDevice) {
        UsbHubSender.sendEvent(type, serialDevice);
    }

    /**
     * serial port params error
     */
    private void sendCurrentUsbParamsError(UsbSerialDevice serialDevice) {
        UsbHubSender.sendEvent(278, serialDevice);
    }

    /**
     * serial port ready
     */
    private void sendCurrentUsbReady(UsbSerialDevice serialDevice) {
        UsbHubSender.sendEvent(280, serialDevice);
    }

    /**
     * usb is no connect
     */
    private void sendNoUsbConnect() {
        UsbHubSender.sendEvent(281);
    }

    /**
     * 添加上包名的权限广播action
     */
    private String getPermissionAction() {
        // Before init, or after clear, only the bare suffix is returned, which does not match the
        // action registered during init.
        if (mContext == null) return ACTION_USB_PERMISSION;
        return mContext.getPackageName() + ACTION_USB_PERMISSION;
    }

    /**
     * connect next device
     */
    private void executeConnectNext() {
        // Index 0 true ends the chain; false lets notifyDeviceChange look for another device to
        // connect.
        Object[] results = HubUtils.calculateUsbAddResult(mCacheDevices, mSerialDevices);
        boolean isNext = (boolean) results[0];
        if (isNext) {
            return;
        }
        //继续添加
        notifyDeviceChange();
    }

    /**
     * USB connection
     */
    private class ConnectionThread extends Thread {
        /**
         * Opens one device off the calling thread and then continues the chain, either directly or
         * through removeDevice on failure.
         */
        private UsbDevice mUsbDevice;

        ConnectionThread(UsbDevice usbDevice) {
            mUsbDevice = usbDevice;
        }

        @Override
        public void run() {
            UsbDeviceConnection connection = null;
            try {
                // Exceptions from openDevice are swallowed and treated like a null connection.
                connection = mUsbManager.openDevice(mUsbDevice);
            } catch (Exception e) {
            }
            if (connection == null) {
                sendCurrentUsbNoSupport(mUsbDevice);
                removeDevice(mUsbDevice);
                return;
            }
            // A null result means no serial driver matched; the raw connection is closed before
            // 273 is reported.
            UsbSerialDevice serialDevice = UsbSerialDevice.createUsbSerialDevice(mUsbDevice, connection);
            if (serialDevice == null) {
                connection.close();
                sendCurrentUsbNoSupport(mUsbDevice);
                removeDevice(mUsbDevice);
                return;
            }
            // A port that fails to open or configure is removed from the cache inside this call,
            // so the following chain step skips it.
            addSerialDevice(serialDevice);
            //再次继续初始化下一个
            executeConnectNext();
        }
    }

    /**
     * listener usb device change
     */
    private class UsbReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            // Attach and detach broadcasts carry the device in EXTRA_DEVICE; permission replies go
            // whole to permission(), which reads its own extra.
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            String action = intent.getAction();
            if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                addDevice(usbDevice);
            } else if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                removeDevice(usbDevice);
            } else if (action.equals(getPermissionAction())) {
                //get permission
                permission(intent);
            }
        }
    }
}
