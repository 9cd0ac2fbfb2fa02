/*
 * Robolectric tests of UsbSerialDevice.createUsbSerialDevice and of its CDC-ACM driver, each on a
 * UsbMeter adapter built with given vendor and product ids. create opens the adapter through
 * UsbManager so ShadowMeterUsbManager keeps the connection. ShadowControlConnection records every
 * control transfer, which the CDC test reads back in order.
 */
package com.ralbetro.serialportlibrary.usb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.usb.UsbManager;

import com.ralbetro.serialportlibrary.serialport.serail.usbserial.CDCSerialDevice;
import com.ralbetro.serialportlibrary.serialport.serail.usbserial.CH34xSerialDevice;
import com.ralbetro.serialportlibrary.serialport.serail.usbserial.CP210xSerialDevice;
import com.ralbetro.serialportlibrary.serialport.serail.usbserial.PL2303SerialDevice;
import com.ralbetro.serialportlibrary.serialport.serail.usbserial.UsbSerialDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Both UsbMeter shadows must be registered here, or no connection is kept and no control transfer
 * is recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = {UsbMeter.ShadowMeterUsbManager.class, UsbMeter.ShadowControlConnection.class})
public class UsbSerialDeviceTest {

    private static UsbSerialDevice create(UsbMeter meter) {
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // Opening through UsbManager is what puts the connection into the list that
        // meter.control() reads from.
        return UsbSerialDevice.createUsbSerialDevice(meter.device, usbManager.openDevice(meter.device));
    }

    /** The class follows the vendor and product ids; a CDC interface is the fallback; else none. */
    @Test
    public void deviceClassChosenByIds() {
        // Each adapter gets its own device path.
        assertTrue(create(new UsbMeter("/dev/bus/usb/001/002", 0x1A86, 0x7523, false).attach(true)) instanceof CH34xSerialDevice);
        assertTrue(create(new UsbMeter("/dev/bus/usb/001/003", 0x067B, 0x2303, false).attach(true)) instanceof PL2303SerialDevice);
        // 4292:60000 sits in the CP210x table, which is not written in order
        assertTrue(create(new UsbMeter("/dev/bus/usb/001/004", 4292, 60000, false).attach(true)) instanceof CP210xSerialDevice);
        assertTrue(create(new UsbMeter("/dev/bus/usb/001/005", 6408, 8977, false).attach(true)) instanceof CP210xSerialDevice);
        assertTrue(create(new UsbMeter("/dev/bus/usb/001/006", 0x1234, 0x5678, true).attach(true)) instanceof CDCSerialDevice);
        // Unknown ids with no CDC interface give null.
        assertNull(create(new UsbMeter("/dev/bus/usb/001/007", 0x1234, 0x5678, false).attach(true)));
        // A known vendor id with an unlisted product id also gives null, so both ids have to match
        // an entry.
        assertNull(create(new UsbMeter("/dev/bus/usb/001/008", 4292, 1, false).attach(true)));
    }

    /** CDC-ACM: the line coding goes to the communication interface, DTR as the control line state. */
    @Test
    public void cdcLineCodingAndDtr() {
        // With cdc true the adapter has communication interface 0 and data interface 1.
        UsbMeter meter = new UsbMeter("/dev/bus/usb/001/009", 0x1234, 0x5678, true).attach(true);
        UsbSerialDevice device = create(meter);
        assertTrue(device.open());
        device.setBaudRate(4800);
        device.setParity(2);
        device.setStopBits(3);
        device.setDTR(true);
        UsbMeter.ShadowControlConnection control = meter.control();
        int last = control.controls.size() - 1;
        // A class request to interface 0: SET_CONTROL_LINE_STATE (0x22) with value 1, the DTR bit.
        assertArrayEquals(new int[]{0x21, 0x22, 1, 0}, control.controls.get(last));
        // The request before it is SET_LINE_CODING (0x20), sent to interface 0.
        assertArrayEquals(new int[]{0x21, 0x20, 0, 0}, control.controls.get(last - 1));
        // Line coding bytes: 4800 little-endian as C0 12 00 00, then 1 for setStopBits(3), 2 for
        // setParity(2), and 8 data bits.
        assertArrayEquals(new byte[]{(byte) 0xC0, 0x12, 0, 0, 1, 2, 8}, control.controlData.get(last - 1));
        device.close();
        // close must leave the device reported as not open.
        assertEquals(false, device.isOpen());
    }
}
