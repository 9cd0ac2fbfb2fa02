/*
 * Base for a USB to serial adapter. createUsbSerialDevice picks the subclass by vendor and product
 * id. open claims the data interface, finds its bulk endpoints, runs the subclass's init and
 * starts a daemon thread that hands each received packet to the read callback. Each line setter
 * stores one field and resends through sendLineSettings. isOpen is shared by the caller, the read
 * thread and the modem poll thread, and clearing it in close ends both loops.
 */
package com.ralbetro.serialportlibrary.serialport.serail.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import com.ralbetro.serialportlibrary.serialport.serail.deviceids.CP210xIds;
import com.ralbetro.serialportlibrary.serialport.serail.deviceids.Helpers;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A USB to serial adapter opened on android.hardware.usb: bulk endpoints for the data, control
 * requests of the adapter's class for the line settings and modem lines.
 */
public abstract class UsbSerialDevice {
    /**
     * Sorted by createTable so Helpers.exists can binary search it.
     */
    private static final long[] CH34X_IDS = Helpers.createTable(Helpers.createDevice(0x1A86, 0x7523),
            Helpers.createDevice(0x1A86, 0x5523));
    private static final long[] PL2303_IDS = Helpers.createTable(Helpers.createDevice(0x067B, 0x2303));
    /**
     * Milliseconds for every control and bulk transfer.
     */
    static final int TIMEOUT = 5000;
    /**
     * Milliseconds the modem thread sleeps between status reads.
     */
    private static final int MODEM_POLL_TIME = 200;
    /**
     * Separate bits, so a status can hold both: 3 means CTS and DSR are active.
     */
    static final int CTS = 1;
    static final int DSR = 2;

    protected final UsbDevice device;
    protected final UsbDeviceConnection connection;
    /**
     * Null until open assigns it from dataInterface; subclasses use its id as the request index.
     */
    protected UsbInterface mInterface;
    private UsbEndpoint inEndpoint, outEndpoint;
    /**
     * Volatile because the read and modem threads loop on it while close clears it from another
     * thread.
     */
    private volatile boolean isOpen = false;
    /**
     * Callbacks are set on the caller's thread and read on worker threads; the read loop copies
     * this one to a local before its null check.
     */
    private volatile UsbSerialInterface.UsbReadCallback readCallback;
    private volatile UsbSerialInterface.UsbCTSCallback ctsCallback;
    private volatile UsbSerialInterface.UsbDSRCallback dsrCallback;
    /**
     * Set at most once, under startModemPoll's lock, so one poll thread runs per instance.
     */
    private Thread modemThread;
    protected int baudRate = 9600, dataBits = 8, stopBits = 1, parity = 0;

    UsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    /**
     * The class for the device's ids (CH34x, PL2303, CP210x), else CDC-ACM when the device has a
     * CDC interface; null when none fits.
     */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        if (device == null || connection == null) return null;
        int vid = device.getVendorId(), pid = device.getProductId();
        // The id tables are checked before the CDC class fallback, so a listed adapter that also
        // has a CDC data interface gets its vendor class.
        if (Helpers.exists(CH34X_IDS, vid, pid)) return new CH34xSerialDevice(device, connection);
        if (Helpers.exists(PL2303_IDS, vid, pid)) return new PL2303SerialDevice(device, connection);
        if (CP210xIds.isDeviceSupported(vid, pid)) return new CP210xSerialDevice(device, connection);
        if (CDCSerialDevice.findInterface(device, UsbConstants.USB_CLASS_CDC_DATA) != null) {
            return new CDCSerialDevice(device, connection);
        }
        return null;
    }

    /**
     * Interface that holds the bulk data endpoints.
     */
    UsbInterface dataInterface() {
        // Default is interface 0; CDCSerialDevice overrides this to find the CDC data class
        // interface.
        return device.getInterfaceCount() > 0 ? device.getInterface(0) : null;
    }

    /**
     * Puts the adapter in serial mode with the current line settings.
     */
    abstract boolean init();

    /**
     * Sends the current baud rate, data bits, stop bits and parity to the adapter.
     */
    abstract void sendLineSettings();

    public abstract void setFlowControl(int flowControl);

    public abstract void setDTR(boolean state);

    /**
     * Modem line bits (CTS, DSR), or -1 when the adapter reports them on no control request.
     */
    int getModemStatus() {
        // Returning -1 keeps startModemPoll from starting a thread for adapters that do not
        // override this.
        return -1;
    }

    public boolean open() {
        mInterface = dataInterface();
        if (mInterface == null || !connection.claimInterface(mInterface, true)) {
            return false;
        }
        // Interrupt and control endpoints are skipped; with several bulk endpoints in one
        // direction the last one wins.
        for (int i = 0; i < mInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = mInterface.getEndpoint(i);
            if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                inEndpoint = endpoint;
            } else {
                outEndpoint = endpoint;
            }
        }
        // init runs only once both endpoints are known; on failure the claimed interface is
        // released.
        if (inEndpoint == null || outEndpoint == null || !init()) {
            connection.releaseInterface(mInterface);
            return false;
        }
        UsbRequest request = new UsbRequest();
        if (!request.initialize(connection, inEndpoint)) {
            connection.releaseInterface(mInterface);
            return false;
        }
        // Set before the thread starts so the read loop's condition holds on its first check.
        isOpen = true;
        Thread reader = new Thread(() -> readLoop(request), "usb-read-" + device.getDeviceName());
        reader.setDaemon(true);
        reader.start();
        return true;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void close() {
        // A second call returns at once. Clearing isOpen first stops both loops, and the interrupt
        // wakes the modem thread from its sleep. The connection field is final, so once closed
        // this object cannot be opened again.
        if (!isOpen) return;
        isOpen = false;
        if (modemThread != null) modemThread.interrupt();
        connection.releaseInterface(mInterface);
        connection.close();
    }

    public void write(byte[] data) {
        // Ignored when closed or given null, with no error reported.
        if (!isOpen || data == null) return;
        // Chunks by max packet size: with 64 and 150 bytes it sends 64, 64, 22. A size of 0 sends
        // the whole array at once.
        int size = outEndpoint.getMaxPacketSize() > 0 ? outEndpoint.getMaxPacketSize() : data.length;
        for (int offset = 0; offset < data.length; offset += size) {
            int length = Math.min(size, data.length - offset);
            // A failed chunk drops the rest without notice.
            if (connection.bulkTransfer(outEndpoint, data, offset, length, TIMEOUT) < 0) return;
        }
    }

    public void read(UsbSerialInterface.UsbReadCallback callback) {
        // Only stores the callback; packets that arrive while it is null are dropped.
        this.readCallback = callback;
    }

    public void getCTS(UsbSerialInterface.UsbCTSCallback callback) {
        this.ctsCallback = callback;
        // Registering either line callback starts the shared poll thread.
        startModemPoll();
    }

    public void getDSR(UsbSerialInterface.UsbDSRCallback callback) {
        this.dsrCallback = callback;
        startModemPoll();
    }

    public void setBaudRate(int baudRate) {
        // Each setter sends at once, so the new value reaches the adapter right away.
        this.baudRate = baudRate;
        sendLineSettings();
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
        sendLineSettings();
    }

    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
        sendLineSettings();
    }

    public void setParity(int parity) {
        this.parity = parity;
        sendLineSettings();
    }

    public int getPid() {
        return device.getProductId();
    }

    public String getDeviceName() {
        return device.getDeviceName();
    }

    int control(int requestType, int request, int value, int index, byte[] data) {
        // Length follows data, so null sends a zero-length request; the result is the transferred
        // count or negative on failure.
        return connection.controlTransfer(requestType, request, value, index, data, data == null ? 0 : data.length, TIMEOUT);
    }

    /**
     * One packet per request; a short packet ends it, and its bytes go to the read callback.
     */
    private void readLoop(UsbRequest request) {
        // At least 1 byte, so a zero max packet size still yields a usable buffer.
        ByteBuffer buffer = ByteBuffer.allocate(Math.max(1, inEndpoint.getMaxPacketSize()));
        while (isOpen) {
            buffer.clear();
            // Ends when queuing fails, the wait returns null, or close ran during the wait; the
            // completed request leaves the buffer position at the received count.
            if (!request.queue(buffer) || connection.requestWait() == null || !isOpen) break;
            UsbSerialInterface.UsbReadCallback callback = readCallback;
            if (buffer.position() > 0 && callback != null) {
                // Empty packets are skipped, and the bytes are copied because the buffer is reused
                // for the next packet.
                callback.onReceivedData(Arrays.copyOf(buffer.array(), buffer.position()));
            }
        }
        request.close();
    }

    /**
     * Polls the modem lines of adapters that report them, and calls back on each change.
     */
    private synchronized void startModemPoll() {
        // The status read here is a probe: an adapter without modem status, a closed device or a
        // running poll starts no thread.
        if (modemThread != null || !isOpen || getModemStatus() < 0) return;
        modemThread = new Thread(() -> {
            // Starting from the current lines means callbacks fire only on changes, not for the
            // initial state.
            int last = getModemStatus();
            while (isOpen) {
                try {
                    Thread.sleep(MODEM_POLL_TIME);
                } catch (InterruptedException e) {
                    return;
                }
                int status = getModemStatus();
                // A failed read keeps the previous status, so a change is still reported on the
                // next good read.
                if (status < 0) continue;
                // XOR flags changed bits: last 1 (CTS) and status 2 (DSR) give 3, so CTS reports
                // false and DSR reports true.
                if (((status ^ last) & CTS) != 0 && ctsCallback != null) ctsCallback.onCTSChanged((status & CTS) != 0);
                if (((status ^ last) & DSR) != 0 && dsrCallback != null) dsrCallback.onDSRChanged((status & DSR) != 0);
                last = status;
            }
        }, "usb-modem-" + device.getDeviceName());
        modemThread.setDaemon(true);
        modemThread.start();
    }
}
