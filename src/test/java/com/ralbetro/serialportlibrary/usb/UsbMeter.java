package com.ralbetro.serialportlibrary.usb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * Test helper: a meter behind a USB serial adapter, played through Robolectric's USB shadows. The
 * adapter has the given ids; the meter reads what the code writes and writes back its replies.
 * Robolectric's UsbRequest fills the whole request before it returns, so the adapter's IN endpoint
 * has 1-byte packets and every reply length comes through.
 */
public class UsbMeter {
    /** UsbManager shadow that keeps the connections the code opens. */
    @Implements(UsbManager.class)
    public static class ShadowMeterUsbManager extends ShadowUsbManager {
        static final List<UsbDeviceConnection> opened = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        @Override
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            UsbDeviceConnection connection = super.openDevice(device);
            opened.add(connection);
            return connection;
        }
    }

    /** UsbDeviceConnection shadow that keeps the control requests: {type, request, value, index}. */
    @Implements(UsbDeviceConnection.class)
    public static class ShadowControlConnection extends ShadowUsbDeviceConnection {
        public final List<int[]> controls = Collections.synchronizedList(new ArrayList<>());
        public final List<byte[]> controlData = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        @Override
        protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
            controls.add(new int[]{requestType, request, value, index});
            controlData.add(buffer == null ? new byte[0] : buffer.clone());
            return length;
        }
    }

    public final UsbDevice device;
    private final UsbManager usbManager;
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    public UsbMeter(String name, int vendorId, int productId, boolean cdc) {
        this(name, vendorId, productId, cdc, true);
    }

    /** Without endpoints the adapter cannot be opened. */
    public UsbMeter(String name, int vendorId, int productId, boolean cdc, boolean endpoints) {
        ShadowUsbManager.reset();
        ShadowMeterUsbManager.opened.clear();
        usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 1, 0);
        UsbEndpoint out = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface data = new UsbInterface(cdc ? 1 : 0, 0, null,
                cdc ? UsbConstants.USB_CLASS_CDC_DATA : UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        data.setEndpoints(endpoints ? new Parcelable[]{in, out} : new Parcelable[0]);
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 50);
        if (cdc) {
            UsbInterface comm = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_COMM, 2, 1);
            comm.setEndpoints(new Parcelable[]{new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 8, 16)});
            configuration.setInterfaces(new Parcelable[]{comm, data});
        } else {
            configuration.setInterfaces(new Parcelable[]{data});
        }
        device = new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, "maker", "adapter", "1.0",
                new UsbConfiguration[]{configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }

    /** Plugs the adapter in, with or without the app's permission, and says so to receivers. */
    public UsbMeter attach(boolean permission) {
        shadowOf(usbManager).addOrUpdateUsbDevice(device, permission);
        return this;
    }

    public void broadcastAttached() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, device));
        ShadowLooper.idleMainLooper();
    }

    public void detach() {
        shadowOf(usbManager).removeUsbDevice(device);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, device));
        ShadowLooper.idleMainLooper();
    }

    public UsbDeviceConnection connection() {
        return ShadowMeterUsbManager.opened.isEmpty() ? null
                : ShadowMeterUsbManager.opened.get(ShadowMeterUsbManager.opened.size() - 1);
    }

    public ShadowControlConnection control() {
        return Shadow.extract(connection());
    }

    /**
     * Waits (running the main looper) until what the code has written so far satisfies the test,
     * then returns it and starts a new record; null after the time is up.
     */
    public byte[] awaitWritten(Predicate<byte[]> done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            UsbDeviceConnection connection = connection();
            if (connection != null) {
                InputStream stream = shadowOf(connection).getOutgoingDataStream();
                int available = stream.available();
                if (available > 0) {
                    byte[] chunk = new byte[available];
                    written.write(chunk, 0, stream.read(chunk));
                }
            }
            byte[] all = written.toByteArray();
            if (all.length > 0 && done.test(all)) {
                written.reset();
                return all;
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return null;
    }

    /** The meter's reply, read by the code from the IN endpoint. */
    public void reply(byte[] bytes) {
        shadowOf(connection()).writeIncomingData(bytes);
    }

    /** A copy of a list the code's threads add to. */
    public static <T> List<T> copy(List<T> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** Index of the first 0x68 (frame start), or -1. */
    public static int start(byte[] frame) {
        for (int i = 0; i < frame.length; i++) if (frame[i] == 0x68) return i;
        return -1;
    }

    /** Byte sum from 0x68 up to the checksum, for the 645 and JinYuMing frames. */
    public static byte sum(byte[] frame, int from, int to) {
        int cs = 0;
        for (int i = from; i < to; i++) cs += frame[i] & 0xFF;
        return (byte) cs;
    }
}
