package com.ralbetro.serialportlibrary.serialport.serail.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

/**
 * WCH CH340/CH341 adapter: vendor requests that write the chip's baud rate and line control
 * registers, set the modem lines (active low) and read the modem status.
 */
public class CH34xSerialDevice extends UsbSerialDevice {
    private static final int REQUEST_OUT = 0x40;
    private static final int REQUEST_IN = 0xC0;
    private static final int SERIAL_INIT = 0xA1;
    private static final int WRITE_REGISTERS = 0x9A;
    private static final int READ_REGISTERS = 0x95;
    private static final int MODEM_CONTROL = 0xA4;
    private static final int BAUD_REGISTERS = 0x1312;
    private static final int BAUD_FACTOR_REGISTERS = 0x0F2C;
    private static final int LINE_REGISTERS = 0x2518;
    private static final int MODEM_STATUS_REGISTERS = 0x0706;
    private static final long CLOCK = 1532620800L;
    private boolean dtr = false, rts = false;

    CH34xSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        super(device, connection);
    }

    @Override
    boolean init() {
        if (control(REQUEST_OUT, SERIAL_INIT, 0, 0, null) < 0) return false;
        sendLineSettings();
        return sendModemControl() >= 0;
    }

    @Override
    void sendLineSettings() {
        // The rate is CLOCK / factor, with the factor scaled down by 8 per prescaler step until
        // it fits 16 bits; the register takes 0x10000 - factor.
        long factor = CLOCK / Math.max(1, baudRate);
        int prescaler = 3;
        while (factor > 0xFFF0 && prescaler > 0) {
            factor >>= 3;
            prescaler--;
        }
        factor = 0x10000 - factor;
        control(REQUEST_OUT, WRITE_REGISTERS, BAUD_REGISTERS, (int) (factor & 0xFF00) | prescaler, null);
        control(REQUEST_OUT, WRITE_REGISTERS, BAUD_FACTOR_REGISTERS, (int) (factor & 0xFF), null);
        // receiver and transmitter on, data bits 5-8 as 0-3, two stop bits flag, parity enable
        // and type (odd, even, mark, space)
        int line = 0xC0 | (Math.max(5, Math.min(8, dataBits)) - 5);
        if (stopBits == 2) line |= 0x04;
        if (parity > 0 && parity <= 4) line |= 0x08 | ((parity - 1) << 4);
        control(REQUEST_OUT, WRITE_REGISTERS, LINE_REGISTERS, line, null);
    }

    /**
     * The chip has no flow control register; RTS is held active while a handshake is asked for.
     */
    @Override
    public void setFlowControl(int flowControl) {
        rts = flowControl == 1;
        sendModemControl();
    }

    @Override
    public void setDTR(boolean state) {
        dtr = state;
        sendModemControl();
    }

    private int sendModemControl() {
        return control(REQUEST_OUT, MODEM_CONTROL, ~((dtr ? 0x20 : 0) | (rts ? 0x40 : 0)) & 0xFFFF, 0, null);
    }

    /**
     * Status register: CTS bit 0 and DSR bit 1, both active low.
     */
    @Override
    int getModemStatus() {
        byte[] status = new byte[2];
        if (control(REQUEST_IN, READ_REGISTERS, MODEM_STATUS_REGISTERS, 0, status) < 2) return -1;
        return ((status[0] & 0x01) == 0 ? CTS : 0) | ((status[0] & 0x02) == 0 ? DSR : 0);
    }
}
