package com.ralbetro.serialportlibrary.serialport.serail.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;

/**
 * CDC-ACM adapter: data on the CDC data interface, line coding and control line state sent as
 * class requests to the communication interface.
 */
public class CDCSerialDevice extends UsbSerialDevice {
    static final int CLASS_REQUEST_OUT = 0x21;
    static final int SET_LINE_CODING = 0x20;
    static final int SET_CONTROL_LINE_STATE = 0x22;
    private boolean dtr = false, rts = false;

    CDCSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        super(device, connection);
    }

    static UsbInterface findInterface(UsbDevice device, int usbClass) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == usbClass) {
                return device.getInterface(i);
            }
        }
        return null;
    }

    /**
     * Interface number the class requests go to: the communication interface if there is one.
     */
    int controlIndex() {
        UsbInterface comm = findInterface(device, UsbConstants.USB_CLASS_COMM);
        return comm != null ? comm.getId() : mInterface.getId();
    }

    @Override
    UsbInterface dataInterface() {
        return findInterface(device, UsbConstants.USB_CLASS_CDC_DATA);
    }

    @Override
    boolean init() {
        sendLineSettings();
        return sendControlLines() >= 0;
    }

    @Override
    void sendLineSettings() {
        control(CLASS_REQUEST_OUT, SET_LINE_CODING, 0, controlIndex(), lineCoding(baudRate, dataBits, stopBits, parity));
    }

    /**
     * The 7-byte line coding: rate (little endian), stop bits (0 one, 1 one and a half, 2 two),
     * parity (0 none, 1 odd, 2 even, 3 mark, 4 space), data bits. The stop bit codes given are
     * SerialPortConfig's (1, 3 for 1.5, 2).
     */
    static byte[] lineCoding(int baudRate, int dataBits, int stopBits, int parity) {
        int stop = stopBits == 3 ? 1 : stopBits == 2 ? 2 : 0;
        return new byte[]{(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                (byte) stop, (byte) parity, (byte) dataBits};
    }

    /**
     * CDC-ACM has no flow control request; the line is left as it is.
     */
    @Override
    public void setFlowControl(int flowControl) {
    }

    @Override
    public void setDTR(boolean state) {
        dtr = state;
        sendControlLines();
    }

    private int sendControlLines() {
        return control(CLASS_REQUEST_OUT, SET_CONTROL_LINE_STATE, (dtr ? 1 : 0) | (rts ? 2 : 0), controlIndex(), null);
    }
}
