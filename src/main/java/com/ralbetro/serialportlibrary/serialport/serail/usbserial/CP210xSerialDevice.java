package com.ralbetro.serialportlibrary.serialport.serail.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

/**
 * Silicon Labs CP210x adapter: vendor requests to the interface for the UART enable, baud rate,
 * line control, modem handshake and flow control.
 */
public class CP210xSerialDevice extends UsbSerialDevice {
    private static final int REQUEST_OUT = 0x41;
    private static final int REQUEST_IN = 0xC1;
    private static final int IFC_ENABLE = 0x00;
    private static final int SET_LINE_CTL = 0x03;
    private static final int SET_MHS = 0x07;
    private static final int GET_MDMSTS = 0x08;
    private static final int SET_FLOW = 0x13;
    private static final int SET_BAUDRATE = 0x1E;

    CP210xSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        super(device, connection);
    }

    @Override
    boolean init() {
        if (control(REQUEST_OUT, IFC_ENABLE, 1, mInterface.getId(), null) < 0) return false;
        sendLineSettings();
        return true;
    }

    @Override
    void sendLineSettings() {
        int index = mInterface.getId();
        control(REQUEST_OUT, SET_BAUDRATE, 0, index,
                new byte[]{(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24)});
        // stop bits in bits 0-3 (0 one, 1 one and a half, 2 two), parity in 4-7, data bits in 8-15
        int stop = stopBits == 3 ? 1 : stopBits == 2 ? 2 : 0;
        control(REQUEST_OUT, SET_LINE_CTL, stop | (parity << 4) | (dataBits << 8), index, null);
    }

    /**
     * Handshake flags: DTR held active (or as DSR/DTR handshake), CTS or DSR input handshake;
     * replace flags: RTS held active (or as RTS/CTS handshake), XON/XOFF on both directions.
     */
    @Override
    public void setFlowControl(int flowControl) {
        int handshake = 0x01, replace = 0x40;
        switch (flowControl) {
            case 1:
                handshake |= 0x08;
                replace = 0x80;
                break;
            case 2:
                handshake = 0x02 | 0x10;
                break;
            case 3:
                replace |= 0x03;
                break;
        }
        byte[] data = new byte[16];
        putInt(data, 0, handshake);
        putInt(data, 4, replace);
        control(REQUEST_OUT, SET_FLOW, 0, mInterface.getId(), data);
    }

    @Override
    public void setDTR(boolean state) {
        control(REQUEST_OUT, SET_MHS, state ? 0x0101 : 0x0100, mInterface.getId(), null);
    }

    /**
     * Modem status byte: CTS is bit 4, DSR bit 5.
     */
    @Override
    int getModemStatus() {
        byte[] status = new byte[1];
        if (control(REQUEST_IN, GET_MDMSTS, 0, mInterface.getId(), status) < 1) return -1;
        return ((status[0] & 0x10) != 0 ? CTS : 0) | ((status[0] & 0x20) != 0 ? DSR : 0);
    }

    private static void putInt(byte[] data, int offset, int value) {
        for (int i = 0; i < 4; i++) data[offset + i] = (byte) (value >> (8 * i));
    }
}
