package com.ralbetro.serialportlibrary.serialport.serail.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

/**
 * Prolific PL2303 adapter: one vendor interface with the bulk endpoints; line coding and control
 * lines use the CDC request layout on interface 0, flow control a vendor register.
 */
public class PL2303SerialDevice extends UsbSerialDevice {
    private static final int VENDOR_OUT = 0x40;
    private static final int VENDOR_WRITE = 0x01;
    private static final int FLOW_REGISTER = 0x00;
    private boolean dtr = false;

    PL2303SerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        super(device, connection);
    }

    @Override
    boolean init() {
        sendLineSettings();
        return control(CDCSerialDevice.CLASS_REQUEST_OUT, CDCSerialDevice.SET_CONTROL_LINE_STATE, 0, 0, null) >= 0;
    }

    @Override
    void sendLineSettings() {
        control(CDCSerialDevice.CLASS_REQUEST_OUT, CDCSerialDevice.SET_LINE_CODING, 0, 0,
                CDCSerialDevice.lineCoding(baudRate, dataBits, stopBits, parity));
    }

    /**
     * Off (0) or RTS/CTS (1, register value 0x61); the other modes are not in the chip.
     */
    @Override
    public void setFlowControl(int flowControl) {
        control(VENDOR_OUT, VENDOR_WRITE, FLOW_REGISTER, flowControl == 1 ? 0x61 : 0x00, null);
    }

    @Override
    public void setDTR(boolean state) {
        dtr = state;
        control(CDCSerialDevice.CLASS_REQUEST_OUT, CDCSerialDevice.SET_CONTROL_LINE_STATE, dtr ? 1 : 0, 0, null);
    }
}
