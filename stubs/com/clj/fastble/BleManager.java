/*
 * Stand-in for FastBle's BleManager (com.clj.fastble), a library no registry serves. It drives
 * android.bluetooth itself: LE scans through the adapter's BluetoothLeScanner, connectGatt with a connect
 * timeout and reconnect attempts, service discovery, MTU requests, characteristic writes split into
 * packets of setSplitWriteNum bytes (each packet sent once the last one is acknowledged), and
 * notifications enabled on the characteristic and, when asked, through its client configuration
 * descriptor. Every callback runs on the main thread. It never answers for a device: under Robolectric
 * the Bluetooth shadows (ShadowBluetoothLeScanner, ShadowBluetoothDevice, ShadowBluetoothGatt) are the
 * host in which a test puts a device in range and plays it.
 * It works from BluetoothAdapter.getDefaultAdapter(): BLE counts as supported when the device has a
 * Bluetooth adapter; connectGatt gets the application given to init(). Its scan and links belong to the
 * adapter they were made with; when the default adapter is another one (as in each Robolectric test), it
 * starts again with none.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings({"MissingPermission", "deprecation"})
public class BleManager {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long SCAN_TIMEOUT = 10000;
    private static final long OPERATE_TIMEOUT = 5000;
    private static final long RECONNECT_INTERVAL = 1000;
    private static final int DEFAULT_SPLIT_WRITE_NUM = 20;
    private static final int MAX_MTU = 512;

    private static final BleManager INSTANCE = new BleManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Connections by MAC address, from connectGatt until the link is closed. */
    private final Map<String, Connection> mConnections = new ConcurrentHashMap<>();

    private long mConnectOverTime = 10000;
    private int mReConnectCount = 0;
    private int mSplitWriteNum = DEFAULT_SPLIT_WRITE_NUM;

    private Scan mScan;
    /** The adapter that mScan and mConnections belong to. */
    private BluetoothAdapter mStateAdapter;
    private Context mContext;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    private BleManager() {
    }

    /** Called once when the app starts, with the application that GATT connections are made in. */
    public void init(Application app) {
        mContext = app;
    }

    // The default adapter is looked up again on each call, and a different adapter drops the scan
    // and every link; FastBle keeps the adapter it looked up in init() and has no such reset.
    public BluetoothAdapter getBluetoothAdapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != mStateAdapter) {
            // the scan and links were made with another adapter (each Robolectric test has its own)
            mStateAdapter = adapter;
            mScan = null;
            mConnections.clear();
        }
        return adapter;
    }

    // Only the presence of an adapter counts here; FastBle also asks the package manager for the
    // Bluetooth LE system feature.
    public boolean isSupportBle() {
        return getBluetoothAdapter() != null;
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    public void disableBluetooth() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null && adapter.isEnabled()) {
            adapter.disable();
        }
    }

    public BleManager setConnectOverTime(long time) {
        mConnectOverTime = time <= 0 ? 100 : time;
        return this;
    }

    public BleManager setReConnectCount(int count) {
        mReConnectCount = Math.max(0, count);
        return this;
    }

    public BleManager setSplitWriteNum(int num) {
        if (num > 0) {
            mSplitWriteNum = num;
        }
        return this;
    }

    public BleDevice convertBleDevice(BluetoothDevice device) {
        return new BleDevice(device);
    }

    public boolean isConnected(String mac) {
        if (mac == null) {
            return false;
        }
        getBluetoothAdapter();
        Connection c = mConnections.get(mac.toUpperCase());
        return c != null && c.connected;
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        Connection c = connection(bleDevice);
        return c == null ? null : c.gatt;
    }

    private Connection connection(BleDevice bleDevice) {
        getBluetoothAdapter();
        String mac = bleDevice == null ? null : bleDevice.getMac();
        return mac == null ? null : mConnections.get(mac.toUpperCase());
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }

    private static BleException timeout() {
        return new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!");
    }

    private static BleException gattError(int status) {
        return new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status);
    }

    private static BleException other(String description) {
        return new BleException(BleException.ERROR_CODE_OTHER, description);
    }

    // ---------------------------------------------------------------- scan

    public void scan(BleScanCallback callback) {
        // Scans through BluetoothLeScanner with no filter and a fixed 10 second limit; FastBle
        // scans through the adapter's startLeScan and takes its filters and time limit from the
        // rules given to initScanRule.
        onMain(() -> {
            BluetoothAdapter adapter = getBluetoothAdapter();
            BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
            if (scanner == null || mScan != null) {
                callback.onScanStarted(false);
                return;
            }
            Scan scan = new Scan(scanner, callback);
            mScan = scan;
            callback.onScanStarted(true);
            mHandler.postDelayed(scan.timeout, SCAN_TIMEOUT);
            scanner.startScan(scan.scanCallback);
        });
    }

    public void cancelScan() {
        onMain(() -> {
            if (mScan != null) {
                mScan.finish();
            }
        });
    }

    private final class Scan {
        final BluetoothLeScanner scanner;
        final BleScanCallback callback;
        final Map<String, BleDevice> found = new LinkedHashMap<>();
        final Runnable timeout = this::finish;
        final ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                mHandler.post(() -> onFound(result));
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                mHandler.post(() -> {
                    for (ScanResult result : results) {
                        onFound(result);
                    }
                });
            }

            @Override
            public void onScanFailed(int errorCode) {
                mHandler.post(Scan.this::finish);
            }
        };

        Scan(BluetoothLeScanner scanner, BleScanCallback callback) {
            this.scanner = scanner;
            this.callback = callback;
        }

        void onFound(ScanResult result) {
            if (mScan != this || result.getDevice() == null) {
                return;
            }
            String mac = result.getDevice().getAddress();
            if (found.containsKey(mac)) {
                return;
            }
            byte[] record = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
            BleDevice device = new BleDevice(result.getDevice(), result.getRssi(), record);
            found.put(mac, device);
            callback.onScanning(device);
        }

        /** Stops the scan; the finished list is reported after anything the caller does next. */
        void finish() {
            if (mScan != this) {
                return;
            }
            mScan = null;
            mHandler.removeCallbacks(timeout);
            try {
                scanner.stopScan(scanCallback);
            } catch (IllegalStateException ignored) {
                // the adapter was switched off meanwhile: the scan is over anyway
            }
            List<BleDevice> list = new ArrayList<>(found.values());
            mHandler.post(() -> callback.onScanFinished(list));
        }
    }

    // ---------------------------------------------------------------- connect

    public void connect(String mac, BleGattCallback callback) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        BluetoothDevice device = adapter == null ? null : adapter.getRemoteDevice(mac);
        connect(new BleDevice(device), callback);
    }

    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        if (bleDevice == null || bleDevice.getDevice() == null) {
            mHandler.post(() -> callback.onConnectFail(bleDevice, other("Not Found Device Exception Occurred!")));
            return;
        }
        // onStartConnect runs before the Bluetooth check here, so a switched-off adapter yields
        // onStartConnect and then a posted onConnectFail; FastBle checks first and reports only
        // the failure, straight away.
        callback.onStartConnect();
        if (!isBlueEnable()) {
            mHandler.post(() -> callback.onConnectFail(bleDevice, other("Bluetooth not enable!")));
            return;
        }
        Connection c = new Connection(bleDevice, callback, mConnectOverTime, mReConnectCount);
        Connection old = mConnections.put(c.mac, c);
        onMain(() -> {
            if (old != null) {
                old.close();
            }
            c.open();
        });
    }

    public void disconnect(BleDevice bleDevice) {
        Connection c = connection(bleDevice);
        if (c == null) {
            return;
        }
        c.connected = false;
        c.activeDisconnect = true;
        onMain(() -> {
            if (c.gatt != null) {
                c.gatt.disconnect();
            }
        });
    }

    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        onMain(() -> {
            Connection c = connection(bleDevice);
            if (mtu > MAX_MTU || mtu < 23) {
                callback.onSetMTUFailure(other("requiredMtu should be between 23 and " + MAX_MTU));
            } else if (c == null || !c.connected) {
                callback.onSetMTUFailure(other("This device not connect!"));
            } else {
                c.requestMtu(mtu, callback);
            }
        });
    }

    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        int split = mSplitWriteNum;
        onMain(() -> {
            Connection c = connection(bleDevice);
            if (data == null || data.length == 0) {
                callback.onWriteFailure(other("the data to be written is empty"));
            } else if (c == null || !c.connected) {
                callback.onWriteFailure(other("This device not connect!"));
            } else {
                c.write(serviceUuid, writeUuid, data, split, callback);
            }
        });
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String notifyUuid, boolean useCharacteristicDescriptor,
                       BleNotifyCallback callback) {
        onMain(() -> {
            Connection c = connection(bleDevice);
            if (c == null || !c.connected) {
                callback.onNotifyFailure(other("This device not connect!"));
            } else {
                c.enableNotify(serviceUuid, notifyUuid, useCharacteristicDescriptor, callback);
            }
        });
    }

    /** Forgets the device's notify, write and MTU callbacks (the subscriptions on the device stay). */
    public void clearCharacterCallback(BleDevice bleDevice) {
        Connection c = connection(bleDevice);
        if (c != null) {
            onMain(c::clearCallbacks);
        }
    }

    /** One device's link: every method runs on the main thread. */
    private final class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final String mac;
        final BleGattCallback callback;
        final long connectTimeout;
        int retriesLeft;
        BluetoothGatt gatt;
        volatile boolean connected;
        boolean activeDisconnect;
        boolean closed;

        final Runnable connectTimeoutTask = () -> connectFailed(timeout());

        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        BluetoothGattDescriptor pendingDescriptor;
        BleNotifyCallback pendingNotify;
        final Runnable notifyTimeoutTask = () -> {
            BleNotifyCallback cb = pendingNotify;
            pendingNotify = null;
            pendingDescriptor = null;
            if (cb != null) cb.onNotifyFailure(timeout());
        };

        BleMtuChangedCallback mtuCallback;
        final Runnable mtuTimeoutTask = () -> {
            BleMtuChangedCallback cb = mtuCallback;
            mtuCallback = null;
            if (cb != null) cb.onSetMTUFailure(timeout());
        };

        BluetoothGattCharacteristic writeCharacteristic;
        List<byte[]> packets;
        int packetIndex;
        BleWriteCallback writeCallback;
        final Runnable writeTimeoutTask = () -> writeFailed(timeout());

        Connection(BleDevice device, BleGattCallback callback, long connectTimeout, int retries) {
            this.device = device;
            this.mac = device.getMac().toUpperCase();
            this.callback = callback;
            this.connectTimeout = connectTimeout;
            this.retriesLeft = retries;
        }

        void open() {
            if (closed) {
                return;
            }
            mHandler.postDelayed(connectTimeoutTask, connectTimeout);
            BluetoothDevice bt = device.getDevice();
            gatt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? bt.connectGatt(mContext, false, this, BluetoothDevice.TRANSPORT_LE)
                    : bt.connectGatt(mContext, false, this);
            if (gatt == null) {
                connectFailed(other("connectGatt returned no GATT client"));
            }
        }

        /** A connect attempt failed: try again while attempts are left, else report the failure. */
        void connectFailed(BleException e) {
            mHandler.removeCallbacks(connectTimeoutTask);
            if (closed || connected) {
                return;
            }
            releaseGatt();
            if (retriesLeft > 0) {
                retriesLeft--;
                mHandler.postDelayed(this::open, RECONNECT_INTERVAL);
            } else {
                closed = true;
                mConnections.remove(mac, this);
                callback.onConnectFail(device, e);
            }
        }

        void releaseGatt() {
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gatt = null;
            }
        }

        void close() {
            closed = true;
            connected = false;
            mHandler.removeCallbacks(connectTimeoutTask);
            clearCallbacks();
            releaseGatt();
        }

        void clearCallbacks() {
            notifyCallbacks.clear();
            pendingNotify = null;
            pendingDescriptor = null;
            mtuCallback = null;
            writeCallback = null;
            packets = null;
            mHandler.removeCallbacks(notifyTimeoutTask);
            mHandler.removeCallbacks(mtuTimeoutTask);
            mHandler.removeCallbacks(writeTimeoutTask);
        }

        // GATT events arrive on a Binder thread; each is handled on the main thread, for this GATT only.
        private void onEvent(BluetoothGatt from, Runnable r) {
            mHandler.post(() -> {
                if (from == gatt && !closed) {
                    r.run();
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt from, int status, int newState) {
            onEvent(from, () -> {
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (!connected && !gatt.discoverServices()) {
                        connectFailed(other("GATT discover services exception occurred!"));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    if (connected || activeDisconnect) {
                        BluetoothGatt closing = gatt;
                        boolean active = activeDisconnect;
                        close();
                        mConnections.remove(mac, this);
                        callback.onDisConnected(active, device, closing, status);
                    } else {
                        connectFailed(gattError(status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt from, int status) {
            onEvent(from, () -> {
                if (connected) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    connectFailed(gattError(status));
                    return;
                }
                mHandler.removeCallbacks(connectTimeoutTask);
                connected = true;
                callback.onConnectSuccess(device, gatt, status);
            });
        }

        // ------------------------------------------------------------ MTU

        void requestMtu(int mtu, BleMtuChangedCallback cb) {
            mHandler.removeCallbacks(mtuTimeoutTask);
            mtuCallback = cb;
            if (!gatt.requestMtu(mtu)) {
                mtuCallback = null;
                cb.onSetMTUFailure(other("gatt requestMtu fail"));
                return;
            }
            mHandler.postDelayed(mtuTimeoutTask, OPERATE_TIMEOUT);
        }

        @Override
        public void onMtuChanged(BluetoothGatt from, int mtu, int status) {
            onEvent(from, () -> {
                BleMtuChangedCallback cb = mtuCallback;
                mtuCallback = null;
                mHandler.removeCallbacks(mtuTimeoutTask);
                if (cb == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    cb.onMtuChanged(mtu);
                } else {
                    cb.onSetMTUFailure(gattError(status));
                }
            });
        }

        // ------------------------------------------------------------ write

        BluetoothGattCharacteristic characteristic(String serviceUuid, String characteristicUuid) {
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        }

        void write(String serviceUuid, String writeUuid, byte[] data, int split, BleWriteCallback cb) {
            BluetoothGattCharacteristic ch = characteristic(serviceUuid, writeUuid);
            int writable = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
            if (ch == null || (ch.getProperties() & writable) == 0) {
                cb.onWriteFailure(other("this characteristic not support write!"));
                return;
            }
            List<byte[]> list = new ArrayList<>();
            for (int from = 0; from < data.length; from += split) {
                list.add(Arrays.copyOfRange(data, from, Math.min(data.length, from + split)));
            }
            mHandler.removeCallbacks(writeTimeoutTask);
            writeCharacteristic = ch;
            packets = list;
            packetIndex = 0;
            writeCallback = cb;
            writePacket();
        }

        void writePacket() {
            writeCharacteristic.setValue(packets.get(packetIndex));
            if (!gatt.writeCharacteristic(writeCharacteristic)) {
                writeFailed(other("gatt writeCharacteristic fail"));
                return;
            }
            mHandler.postDelayed(writeTimeoutTask, OPERATE_TIMEOUT);
        }

        void writeFailed(BleException e) {
            mHandler.removeCallbacks(writeTimeoutTask);
            BleWriteCallback cb = writeCallback;
            writeCallback = null;
            packets = null;
            if (cb != null) cb.onWriteFailure(e);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt from, BluetoothGattCharacteristic ch, int status) {
            onEvent(from, () -> {
                if (writeCallback == null || packets == null || !ch.getUuid().equals(writeCharacteristic.getUuid())) {
                    return;
                }
                mHandler.removeCallbacks(writeTimeoutTask);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    writeFailed(gattError(status));
                    return;
                }
                BleWriteCallback cb = writeCallback;
                List<byte[]> sent = packets;
                int index = packetIndex;
                boolean last = index + 1 >= sent.size();
                if (last) {
                    writeCallback = null;
                    packets = null;
                }
                cb.onWriteSuccess(index + 1, sent.size(), sent.get(index));
                // the callback may have started another write, which takes over
                if (!last && packets == sent) {
                    packetIndex++;
                    writePacket();
                }
            });
        }

        // ------------------------------------------------------------ notify

        void enableNotify(String serviceUuid, String notifyUuid, boolean useDescriptor, BleNotifyCallback cb) {
            BluetoothGattCharacteristic ch = characteristic(serviceUuid, notifyUuid);
            int notifiable = BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE;
            if (ch == null || (ch.getProperties() & notifiable) == 0) {
                cb.onNotifyFailure(other("this characteristic not support notify!"));
                return;
            }
            notifyCallbacks.put(ch.getUuid(), cb);
            if (!gatt.setCharacteristicNotification(ch, true)) {
                notifyCallbacks.remove(ch.getUuid());
                cb.onNotifyFailure(other("gatt setCharacteristicNotification fail"));
                return;
            }
            // Without the flag, nothing is written to the device here and success is reported at
            // once; FastBle writes a descriptor in both cases, using the client configuration
            // descriptor without the flag and the descriptor that shares the characteristic's own
            // UUID with it.
            if (!useDescriptor) {
                cb.onNotifySuccess();
                return;
            }
            BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CONFIG);
            if (descriptor == null) {
                notifyCallbacks.remove(ch.getUuid());
                cb.onNotifyFailure(other("descriptor equals null"));
                return;
            }
            boolean notify = (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
            descriptor.setValue(notify ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            mHandler.removeCallbacks(notifyTimeoutTask);
            pendingDescriptor = descriptor;
            pendingNotify = cb;
            mHandler.postDelayed(notifyTimeoutTask, OPERATE_TIMEOUT);
            if (!gatt.writeDescriptor(descriptor)) {
                mHandler.removeCallbacks(notifyTimeoutTask);
                pendingDescriptor = null;
                pendingNotify = null;
                notifyCallbacks.remove(ch.getUuid());
                cb.onNotifyFailure(other("gatt writeDescriptor fail"));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt from, BluetoothGattDescriptor descriptor, int status) {
            onEvent(from, () -> {
                if (pendingNotify == null || descriptor != pendingDescriptor) {
                    return;
                }
                mHandler.removeCallbacks(notifyTimeoutTask);
                BleNotifyCallback cb = pendingNotify;
                pendingNotify = null;
                pendingDescriptor = null;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    cb.onNotifySuccess();
                } else {
                    notifyCallbacks.remove(descriptor.getCharacteristic().getUuid());
                    cb.onNotifyFailure(gattError(status));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt from, BluetoothGattCharacteristic ch, byte[] value) {
            byte[] data = value == null ? null : value.clone();
            onEvent(from, () -> {
                BleNotifyCallback cb = notifyCallbacks.get(ch.getUuid());
                if (cb != null) cb.onCharacteristicChanged(data);
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt from, BluetoothGattCharacteristic ch) {
            onCharacteristicChanged(from, ch, ch.getValue());
        }
    }
}
