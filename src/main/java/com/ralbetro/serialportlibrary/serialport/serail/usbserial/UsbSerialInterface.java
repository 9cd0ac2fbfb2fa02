package com.ralbetro.serialportlibrary.serialport.serail.usbserial;

/**
 * Callbacks of a USB serial device.
 */
public interface UsbSerialInterface {
    /**
     * Bytes received from the device, called on the device's read thread.
     */
    interface UsbReadCallback {
        void onReceivedData(byte[] data);
    }

    /**
     * The CTS line changed.
     */
    interface UsbCTSCallback {
        void onCTSChanged(boolean state);
    }

    /**
     * The DSR line changed.
     */
    interface UsbDSRCallback {
        void onDSRChanged(boolean state);
    }
}
