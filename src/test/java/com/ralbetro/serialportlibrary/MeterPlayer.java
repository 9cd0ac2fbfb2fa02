package com.ralbetro.serialportlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.ralbetro.lapisprotocol.laison645.common.CommonCompute;
import com.ralbetro.serialportlibrary.ui.UsbSerialApp;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Test helper: a water meter in BLE range, played through Robolectric's Bluetooth shadows. It
 * advertises to LE scans, accepts a GATT connection with one service (write + notify
 * characteristics), keeps every packet written to it, and when a whole 645 frame (68 .. 16) has
 * been written it asks {@link #answer} for the notifications to send back.
 */
public class MeterPlayer {
    public static final String SERVICE = "0000ff12-0000-1000-8000-00805f9b34fb";
    public static final String WRITE = "0000ff01-0000-1000-8000-00805f9b34fb";
    public static final String NOTIFY = "0000ff02-0000-1000-8000-00805f9b34fb";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Application that starts the serial library as the app's own does. */
    public static class App extends UsbSerialApp {
        @Override
        public void onActivityCreated(android.app.Activity activity, android.os.Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(android.app.Activity activity) {
        }
    }

    public final BluetoothDevice device;
    /** Every packet written to the write characteristic, in order. */
    public final List<byte[]> written = new ArrayList<>();
    /** Whole frame written -> notifications to send back (null or empty: stay silent). */
    public Function<byte[], byte[][]> answer = frame -> null;
    private final BluetoothGattCharacteristic notifyCh;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private BluetoothGatt gatt;

    public MeterPlayer(String name, String mac) {
        this(name, mac, SERVICE, WRITE, NOTIFY);
    }

    public MeterPlayer(String name, String mac, String service, String write, String notify) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        BluetoothGattService gattService = new BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic writeCh = new BluetoothGattCharacteristic(UUID.fromString(write),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        notifyCh = new BluetoothGattCharacteristic(UUID.fromString(notify), BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCh.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        gattService.addCharacteristic(writeCh);
        gattService.addCharacteristic(notifyCh);
        shadowOf(device).setGattConnectionInterceptor(g -> {
            gatt = g;
            shadowOf(g).addDiscoverableService(gattService);
            shadowOf(g).allowCharacteristicNotification(notifyCh);
            shadowOf(g).setGattCallback(new Meter(shadowOf(g).getGattCallback()));
            shadowOf(g).notifyConnection(mac);
        });
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, 0));
    }

    /** Sends one notification from the meter now. */
    public void notify(byte[] value) {
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifyCh, value);
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * A 645 frame 68 A0..A5 68 L C D area CRC CS 16: the address given as 12 digits (A0 last),
     * the CRC-16 (seed FFFF, high byte first) over the area, CS the byte sum from the first 68.
     */
    public static byte[] frame(String address, int control, int dataControl, byte[] area) {
        byte[] f = new byte[15 + area.length];
        f[0] = 0x68;
        for (int i = 0; i < 6; i++) {
            f[1 + i] = (byte) Integer.parseInt(address.substring(10 - 2 * i, 12 - 2 * i), 16);
        }
        f[7] = 0x68;
        f[8] = (byte) (area.length + 4);
        f[9] = (byte) control;
        f[10] = (byte) dataControl;
        System.arraycopy(area, 0, f, 11, area.length);
        int crc = CommonCompute.calculateCRC16(area, 0, area.length, 0xFFFF);
        f[11 + area.length] = (byte) (crc >> 8);
        f[12 + area.length] = (byte) crc;
        f[f.length - 2] = CommonCompute.calculateBytesSum(f, 0, f.length - 2);
        f[f.length - 1] = 0x16;
        return f;
    }

    /** Hex text (spaces allowed) to bytes. */
    public static byte[] hex(String text) {
        String s = text.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private void onWritten(byte[] packet) {
        written.add(packet);
        pending.write(packet, 0, packet.length);
        byte[] b = pending.toByteArray();
        for (int i = 0; i + 8 < b.length; i++) {
            if (b[i] == 0x68 && b[i + 7] == 0x68) {
                int end = i + 11 + (b[i + 8] & 0xFF);
                if (end <= b.length && b[end - 1] == 0x16) {
                    pending.reset();
                    byte[][] replies = answer.apply(java.util.Arrays.copyOfRange(b, i, end));
                    Handler main = new Handler(Looper.getMainLooper());
                    for (int r = 0; replies != null && r < replies.length; r++) {
                        byte[] reply = replies[r];
                        main.post(() -> notify(reply));
                    }
                }
                return;
            }
        }
    }

    /** The meter's side of the link: records writes and hands every GATT event on to the phone. */
    private class Meter extends BluetoothGattCallback {
        private final BluetoothGattCallback phone;

        Meter(BluetoothGattCallback phone) {
            this.phone = phone;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            phone.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            phone.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            onWritten(ch.getValue().clone());
            phone.onCharacteristicWrite(g, ch, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            phone.onCharacteristicChanged(g, ch, value);
        }
    }
}
