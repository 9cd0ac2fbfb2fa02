/*
 * Robolectric tests of UsbSerialManager's USB port types and of UsbHubManager, each against a
 * UsbMeter adapter played through the USB shadows. setUp drops the manager singleton by
 * reflection, builds a new one on this test's application, then registers the test with EventBus.
 * The subscribers gather SerialEvent, FrameEvent and UsbHubEvent into one synchronized list, which
 * tests read through UsbMeter.copy while other threads add to it. A test writes its command, waits
 * for the bytes on the adapter with awaitWritten, feeds a reply, and checks the reported event.
 * tearDown unregisters, closes the manager, drops the singleton again and restores the timeout
 * count.
 */
package com.ralbetro.serialportlibrary.usb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.build.LaisonFrame;
import com.ralbetro.serialportlibrary.MeterPlayer;
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.laisonfactory.LaisonFrameBuilder;
import com.ralbetro.serialportlibrary.ui.UsbSerialApp;
import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.usbhubmanager.UsbHubActivity;
import com.ralbetro.serialportlibrary.usbhubmanager.UsbHubManager;
import com.ralbetro.serialportlibrary.usbhubmanager.event.UsbHubEvent;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.event.FrameEvent;
import com.ralbetro.serialportlibrary.usbmanager.event.SerialEvent;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.frame.jinyuming.build.JinYuMingBuildFrame;
import com.ralbetro.serialportlibrary.usbmanager.frame.jinyuming.parse.JinYuMingParseFrame;
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * J26 (USB): UsbSerialManager's USB port types and UsbHubManager, each talking to a meter behind
 * an adapter played through the USB shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {UsbMeter.ShadowMeterUsbManager.class, UsbMeter.ShadowControlConnection.class})
public class UsbTransportTest {
    // Meter address placed in every 645 read and reply frame below.
    private static final String ADDRESS = "000012345678";
    // Synchronized because events arrive on the threads that post them while the test thread
    // reads.
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());
    // The manager built fresh in setUp for this test.
    private UsbSerialManager manager;

    // Each subscriber only adds its event to events, so arrival order is kept across the three
    // types.
    @Subscribe
    public void onSerial(SerialEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onFrame(FrameEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onHub(UsbHubEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // a fresh manager on this test's application (the singleton outlives the test)
        if (UsbSerialApp.mLocalContext == null) UsbSerialApp.mLocalContext = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(UsbSerialManager.class, "mManager", null);
        manager = UsbSerialManager.getManager();
        manager.init(RuntimeEnvironment.getApplication());
        // Registered after init, so only events posted from here on are collected.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        manager.close();
        ReflectionHelpers.setStaticField(UsbSerialManager.class, "mManager", null);
        // Restores the timeout count that deviceDetachedMidCommand lowers to 1.
        SimpleDBUtils.setTimeoutTimes(2);
    }

    // Message codes of the SerialEvents only, in arrival order, read from a copy so the list is
    // not changed while it is streamed.
    private List<Integer> serialCodes() {
        return UsbMeter.copy(events).stream().filter(e -> e instanceof SerialEvent).map(e -> ((SerialEvent) e).getMessage()).collect(Collectors.toList());
    }

    // Waits up to millis for any FrameEvent and returns the first one collected, or null when none
    // came.
    private FrameEvent awaitFrame(long millis) {
        MeterPlayer.await(() -> UsbMeter.copy(events).stream().anyMatch(e -> e instanceof FrameEvent), millis);
        return (FrameEvent) UsbMeter.copy(events).stream().filter(e -> e instanceof FrameEvent).findFirst().orElse(null);
    }

    /** JinYuMing read command as written (after FE FE FE) -> the meter's reply 81 with the DI and the data. */
    private static byte[] jinYuMingReply(byte[] command, byte[] data) {
        // The start is looked up because the command is written after leading FE bytes; every
        // reply offset counts from that 0x68.
        int start = UsbMeter.start(command);
        // Byte 11 after the start is taken as the DI length.
        int diLength = command[start + 11] & 0xFF;
        // For a 2-byte DI and 5 data bytes the reply has 14+2+5 = 21 bytes: length byte 7,
        // checksum at 19 and 0x16 at 20.
        byte[] reply = new byte[14 + diLength + data.length];
        // Copies the header and the DI, 12 + diLength bytes, from the command.
        System.arraycopy(command, start, reply, 0, 12 + diLength);
        // Control byte 0x81 marks the meter's reply; byte 11 then counts DI plus data.
        reply[10] = (byte) 0x81;
        reply[11] = (byte) (diLength + data.length);
        System.arraycopy(data, 0, reply, 12 + diLength, data.length);
        // The checksum is the byte sum of everything before it, from the 0x68 on.
        reply[reply.length - 2] = UsbMeter.sum(reply, 0, reply.length - 2);
        reply[reply.length - 1] = 0x16;
        return reply;
    }

    // Predicate for awaitWritten: a 0x68 was seen, the last byte is 0x16, and more than 12 bytes
    // follow the start, so a partly written command is not taken as whole.
    private static boolean complete(byte[] written) {
        int start = UsbMeter.start(written);
        return start >= 0 && written[written.length - 1] == 0x16 && written.length > start + 12;
    }

    /** JinYuMing (port 3) on a PL2303: the read goes out, the reply's data area is reported. */
    @Test
    public void jinYuMingReadOverUsb() throws Exception {
        // attach(false) plugs the adapter in without permission, so opening port 3 cannot connect
        // yet.
        UsbMeter meter = new UsbMeter("/dev/bus/usb/001/002", 0x067B, 0x2303, false).attach(false);
        manager.openSerialPort(3);
        assertFalse(manager.usbPortConnect());
        // the user grants the permission the manager asked for
        meter.attach(true);
        // The action string is the package name followed by the library's permission action; the
        // broadcast carries the device and the grant.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication().getPackageName()
                + "com.ralbetro.usbservice.USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, meter.device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        // Idling the main looper delivers the broadcast before the checks.
        ShadowLooper.idleMainLooper();
        // Exactly one SerialEvent, with code 9, after the grant.
        assertEquals(Arrays.asList(9), serialCodes());
        assertTrue(manager.usbPortConnect());

        assertTrue(manager.sendCommand(new JinYuMingBuildFrame("12345678", "901F")));
        // Waits up to 2 s until the whole command is written.
        byte[] command = meter.awaitWritten(UsbTransportTest::complete, 2000);
        assertNotNull(command);
        // Three FE bytes come before the 0x68 start.
        assertArrayEquals(MeterPlayer.hex("FEFEFE 68 10"), Arrays.copyOf(command, 5));
        // The reply carries the DI from the command plus five data bytes.
        meter.reply(jinYuMingReply(command, MeterPlayer.hex("00 12 34 56 2C")));
        FrameEvent event = awaitFrame(2000);
        // Type 2, as in every successful read below; the timed-out read reports 0.
        assertEquals(2, event.getType());
        // The parsed data area is the DI followed by the five data bytes.
        assertArrayEquals(MeterPlayer.hex("901F 0012 3456 2C"), ((JinYuMingParseFrame) event.getDefaultFrame()).getOnlyDataArea());
    }

    /**
     * Infrared (port 1) on a CH340: the wake frame, then DTR high and the 645 read; the meter's
     * reply, split over two reads, is found and reported.
     */
    @Test
    public void infraredReadOverUsb() throws Exception {
        UsbMeter meter = new UsbMeter("/dev/bus/usb/001/003", 0x1A86, 0x7523, false).attach(true);
        manager.openSerialPort(1);
        // A 645 read built by the library's frame builder for the meter address.
        byte[] read = LaisonFrameBuilder.buildDIFrame(ExecuteCommand.BuildType.METER_USED, ADDRESS, new LaisonFrame("00000000", 26))
                .getBuildCommand().getDefaultFrame();
        assertTrue(manager.sendCommand(new DefaultFrame(ADDRESS, read)));
        // The wake frame, 250 zero bytes, is written before the read.
        assertArrayEquals(new byte[250], meter.awaitWritten(w -> w.length >= 250, 2000));
        // Up to 8 s for the read itself, which goes out some time after the wake frame.
        assertArrayEquals(read, meter.awaitWritten(w -> w.length >= read.length, 8000));
        // DTR (bit 0x20 of the CH340's active-low modem control) was raised for the frame
        assertTrue(UsbMeter.copy(meter.control().controls).stream().anyMatch(c -> c[1] == 0xA4 && (c[2] & 0x20) == 0));

        // Six bytes from the read's tail are copied into a 32-byte area; the rest stay zero.
        byte[] area = new byte[6 + 26];
        System.arraycopy(read, read.length - 20, area, 0, 6);
        // Built with control byte 0x82 for the same address.
        byte[] reply = MeterPlayer.frame(ADDRESS, 0x82, 0x00, area);
        // The reply is fed in two pieces, 10 bytes then the rest, so the code must join them.
        meter.reply(Arrays.copyOf(reply, 10));
        meter.reply(Arrays.copyOfRange(reply, 10, reply.length));
        FrameEvent event = awaitFrame(2000);
        assertEquals(2, event.getType());
        // The reported frame is the whole reply, byte for byte.
        assertArrayEquals(reply, event.getReceiveFrame());
    }

    /**
     * Lierda (port 4) on a CP210x: the module's route frame for the meter, then the save, then the
     * 645 read; the reply comes back with the module's two signal bytes.
     */
    @Test
    public void lierdaReadOverUsb() throws Exception {
        // These ids select the CP210x driver.
        UsbMeter meter = new UsbMeter("/dev/bus/usb/001/010", 0x10C4, 0xEA60, false).attach(true);
        manager.openSerialPort(4);
        byte[] read = LaisonFrameBuilder.buildDIFrame(ExecuteCommand.BuildType.METER_USED, ADDRESS, new LaisonFrame("00000000", 26))
                .getBuildCommand().getDefaultFrame();
        // The module's success answer, fed after each of its two setup frames.
        byte[] success = MeterPlayer.hex("0A 02 03 A5 AA 55");
        assertTrue(manager.sendCommand(new DefaultFrame(ADDRESS, read)));
        // Exactly these seven bytes, the route frame, are written first.
        assertArrayEquals(MeterPlayer.hex("0A 03 02 01 08 0E 55"), meter.awaitWritten(w -> w.length >= 7, 2000));
        meter.reply(success);
        // Then the six-byte save frame, which is also answered with success.
        assertArrayEquals(MeterPlayer.hex("0A 02 02 06 0A 55"), meter.awaitWritten(w -> w.length >= 6, 2000));
        meter.reply(success);
        // The 645 read is awaited only after the second success.
        assertArrayEquals(read, meter.awaitWritten(w -> w.length >= read.length, 2000));

        byte[] area = new byte[6 + 26];
        System.arraycopy(read, read.length - 20, area, 0, 6);
        byte[] reply = MeterPlayer.frame(ADDRESS, 0x82, 0x00, area);
        meter.reply(reply);
        // The two signal bytes come after the frame, as a separate piece.
        meter.reply(MeterPlayer.hex("5A 0C"));
        FrameEvent event = awaitFrame(2000);
        assertEquals(2, event.getType());
        byte[] withSignal = Arrays.copyOf(reply, reply.length + 2);
        withSignal[reply.length] = 0x5A;
        withSignal[reply.length + 1] = 0x0C;
        // The reported frame is the reply with those two bytes appended.
        assertArrayEquals(withSignal, event.getReceiveFrame());
    }

    /** NB-IoT (port 7) on a CH340: an AT command goes out as text, the module's answer up to OK is reported. */
    @Test
    public void nbCommandOverUsb() throws Exception {
        UsbMeter meter = new UsbMeter("/dev/bus/usb/001/011", 0x1A86, 0x7523, false).attach(true);
        manager.openSerialPort(7);
        // The text itself, with CR LF, is the frame to send.
        assertTrue(manager.sendCommand(new DefaultFrame("AT+CSQ", "AT+CSQ\r\n".getBytes())));
        // 8 bytes is the length of "AT+CSQ\r\n".
        assertEquals("AT+CSQ\r\n", new String(meter.awaitWritten(w -> w.length >= 8, 2000)));
        // The module's answer starts and ends with CR LF and has a blank line before OK.
        meter.reply("\r\n+CSQ:20,99\r\n\r\nOK\r\n".getBytes());
        FrameEvent event = awaitFrame(2000);
        assertEquals(2, event.getType());
        // complete once the text ends with OK
        assertEquals("+CSQ:20,99\r\n\r\nOK", new String(event.getReceiveFrame()).trim());
    }

    /** The line settings follow the port type: Lierda 4800 on a CP210x, infrared 1200 even and NB 9600 on a CH340. */
    @Test
    public void lineSettingsFollowThePortType() {
        // These ids select the CP210x driver for the Lierda port.
        UsbMeter lierda = new UsbMeter("/dev/bus/usb/001/004", 0x10C4, 0xEA60, false).attach(true);
        manager.openSerialPort(4);
        List<int[]> controls = UsbMeter.copy(lierda.control().controls);
        int baud = -1, line = -1;
        // The loop keeps the last index of each request, so later writes win.
        for (int i = 0; i < controls.size(); i++) {
            if (controls.get(i)[1] == 0x1E) baud = i;
            if (controls.get(i)[1] == 0x03) line = i;
        }
        // The last 0x1E request sent 4800 as C0 12 00 00, little-endian.
        assertArrayEquals(new byte[]{(byte) 0xC0, 0x12, 0, 0}, lierda.control().controlData.get(baud));
        // The value of the last 0x03 request.
        assertEquals(0x0800, controls.get(line)[2]);

        // A new UsbMeter resets the USB shadow and the list of opened connections, so only the
        // CH340 is left.
        UsbMeter infrared = new UsbMeter("/dev/bus/usb/001/005", 0x1A86, 0x7523, false).attach(true);
        manager.openSerialPort(1);
        // Port 1 and then port 7 each leave their own pair of register values on the same CH340.
        assertEquals(Arrays.asList(0xB201, 0xDB), ch340Line(infrared.control()));
        manager.openSerialPort(7);
        assertEquals(Arrays.asList(0xB202, 0xC3), ch340Line(infrared.control()));
        // One code 9 for each of the three openings.
        assertEquals(Arrays.asList(9, 9, 9), serialCodes());
    }

    /** Last baud register and line control register values written to a CH340. */
    private static List<Integer> ch340Line(UsbMeter.ShadowControlConnection control) {
        // Request 0x9A writes register c[2] with value c[3]; the last write to 0x1312 and to
        // 0x2518 wins.
        int baud = 0, line = 0;
        for (int[] c : UsbMeter.copy(control.controls)) {
            if (c[1] == 0x9A && c[2] == 0x1312) baud = c[3];
            if (c[1] == 0x9A && c[2] == 0x2518) line = c[3];
        }
        return Arrays.asList(baud, line);
    }

    /** No adapter, an adapter of another port, an unsupported chip: nothing opens and the screens are told why. */
    @Test
    public void unsupportedOrMissingDevice() {
        // First with no adapter at all.
        manager.openSerialPort(3);
        // Then a CP210x adapter, which belongs to another port type.
        new UsbMeter("/dev/bus/usb/001/006", 0x10C4, 0xEA60, false).attach(true);
        manager.openSerialPort(3);
        // Then a known PL2303 product id under an unknown vendor id.
        new UsbMeter("/dev/bus/usb/001/007", 0x1234, 0x2303, false).attach(true);
        manager.openSerialPort(3);
        // One code per attempt, in that order.
        assertEquals(Arrays.asList(4, 14, 6), serialCodes());
        assertFalse(manager.usbPortConnect());
        // With no port open the send is refused.
        assertFalse(manager.sendCommand(new JinYuMingBuildFrame("12345678", "901F")));
    }

    /** The adapter is pulled out while a read waits for its reply: the port closes, the command times out. */
    @Test
    public void deviceDetachedMidCommand() throws Exception {
        // One timeout instead of two shortens the wait for the timed-out event.
        SimpleDBUtils.setTimeoutTimes(1);
        UsbMeter meter = new UsbMeter("/dev/bus/usb/001/008", 0x067B, 0x2303, false).attach(true);
        manager.openSerialPort(3);
        assertTrue(manager.sendCommand(new JinYuMingBuildFrame("12345678", "901F")));
        // The command is fully written before the adapter goes.
        assertNotNull(meter.awaitWritten(UsbTransportTest::complete, 2000));
        // detach removes the device, broadcasts the detach and idles the main looper.
        meter.detach();
        // Code 9 from the opening, then 10 from the detach.
        assertEquals(Arrays.asList(9, 10), serialCodes());
        assertFalse(manager.usbPortConnect());
        // Up to 7 s for the read to give up; type 0 is what it reports.
        FrameEvent event = awaitFrame(7000);
        assertEquals(0, event.getType());
    }

    /** An infrared read over the hub: wake frame, then the 645 read 3 s later; the reply reaches the infrared executor. */
    @Test
    public void hubInfraredRead() throws Exception {
        UsbMeter meter = new UsbMeter("/dev/bus/usb/001/012", 0x1A86, 0x7523, false).attach(true);
        // The hub is a singleton; each hub test calls clear in finally, so it is cleared even when
        // an assertion fails.
        UsbHubManager hub = UsbHubManager.getInstance();
        hub.init(RuntimeEnvironment.getApplication());
        try {
            // The hub reports the adapter with a UsbHubEvent before any command is sent.
            assertTrue(MeterPlayer.await(() -> UsbMeter.copy(events).stream().anyMatch(e -> e instanceof UsbHubEvent), 2000));
            byte[] read = LaisonFrameBuilder.buildDIFrame(ExecuteCommand.BuildType.METER_USED, ADDRESS, new LaisonFrame("00000000", 26))
                    .getBuildCommand().getDefaultFrame();
            // The hub's DefaultFrame takes a leading 1, unlike the frames sent through the
            // manager.
            assertTrue(hub.sendCommand(new DefaultFrame(1, ADDRESS, read)));
            // Wake frame first, then the read within 8 s.
            assertNotNull(meter.awaitWritten(w -> w.length >= 250, 2000));
            assertArrayEquals(read, meter.awaitWritten(w -> w.length >= read.length, 8000));
            byte[] area = new byte[6 + 26];
            System.arraycopy(read, read.length - 20, area, 0, 6);
            byte[] reply = MeterPlayer.frame(ADDRESS, 0x82, 0x00, area);
            // Fed in one piece this time.
            meter.reply(reply);
            FrameEvent event = awaitFrame(2000);
            assertEquals(2, event.getType());
            assertArrayEquals(reply, event.getReceiveFrame());
        } finally {
            hub.clear();
        }
    }

    /** A host app's hub screen: told the adapter is ready, it sends a read and gets the reply and the send/receive log. */
    public static class HubScreen extends UsbHubActivity {
        /**
         * Set by receiveData; the test polls it until it is not null.
         */
        byte[] received;
        /**
         * The send/receive log text last given to onReceiveCommandCache.
         */
        String log;

        @Override
        protected int setLayoutId() {
            // Any layout serves; the test never looks at the screen's views.
            return R.layout.include_waiting_dialog;
        }

        @Override
        protected void receiveData(DefaultFrame defaultFrame, byte[] receiveDefaultFrame) {
            received = receiveDefaultFrame;
        }

        @Override
        protected void onReceiveCommandCache(String commandMsg) {
            log = commandMsg;
        }

        /**
         * Exposes the protected sendCommand to the test.
         */
        boolean read(DefaultFrame frame) {
            return sendCommand(frame);
        }
    }

    /** An adapter the hub cannot open is reported once and left alone, not opened again and again. */
    @Test
    public void hubReportsAnAdapterThatWillNotOpenOnce() throws Exception {
        // Built without endpoints, so the adapter cannot be opened.
        new UsbMeter("/dev/bus/usb/001/014", 0x1A86, 0x7523, false, false).attach(true);
        UsbHubManager hub = UsbHubManager.getInstance();
        hub.init(RuntimeEnvironment.getApplication());
        try {
            // A full second passes, so repeated attempts would show up.
            MeterPlayer.await(() -> false, 1000);
            List<Integer> codes = UsbMeter.copy(events).stream().filter(e -> e instanceof UsbHubEvent)
                    .map(e -> ((UsbHubEvent) e).getStatus()).collect(Collectors.toList());
            // A single 0x113 status and no other hub event.
            assertEquals(Arrays.asList(0x113), codes);
            // openDevice was called once in that second; the constructor cleared the list
            // beforehand.
            assertEquals(1, UsbMeter.ShadowMeterUsbManager.opened.size());
        } finally {
            hub.clear();
        }
    }

    /** J21: UsbHubActivity as a host app subclasses it, over the hub and a JinYuMing meter. */
    @Test
    public void hubScreenReadsAMeter() throws Exception {
        UsbMeter meter = new UsbMeter("/dev/bus/usb/001/013", 0x067B, 0x2303, false).attach(true);
        // The screen is created and resumed before the hub starts.
        HubScreen screen = Robolectric.buildActivity(HubScreen.class).setup().get();
        UsbHubManager hub = UsbHubManager.getInstance();
        hub.init(RuntimeEnvironment.getApplication());
        try {
            assertTrue(MeterPlayer.await(() -> ShadowToast.getLatestToast() != null, 2000));
            // The toast joins the device path and the connect success text.
            assertEquals("/dev/bus/usb/001/013 : " + screen.getString(R.string.SerialConnectSuccess), ShadowToast.getTextOfLatestToast());
            assertTrue(screen.read(new JinYuMingBuildFrame("12345678", "901F")));
            byte[] command = meter.awaitWritten(UsbTransportTest::complete, 2000);
            byte[] reply = jinYuMingReply(command, MeterPlayer.hex("00 12 34 56 2C"));
            meter.reply(reply);
            assertTrue(MeterPlayer.await(() -> screen.received != null, 2000));
            assertArrayEquals(reply, screen.received);
            // the send/receive log holds the command as sent and the reply as received
            String sent = DataFormatProcessor.bytesToHexString(command).toUpperCase();
            String got = DataFormatProcessor.bytesToHexString(reply).toUpperCase();
            // Spaces are removed from the log and (?s) lets .* cross line breaks; the command must
            // come before the reply, and the log is the failure message.
            assertTrue(screen.log, MeterPlayer.await(() -> screen.log.replace(" ", "").matches("(?s).*" + sent + ".*" + got + ".*"), 2000));
        } finally {
            hub.clear();
        }
    }

    /** The hub opens every adapter it finds and runs a JinYuMing read on the one with its product id. */
    @Test
    public void hubJinYuMingRead() throws Exception {
        // A PL2303 adapter, the same chip as in jinYuMingReadOverUsb.
        UsbMeter meter = new UsbMeter("/dev/bus/usb/001/009", 0x067B, 0x2303, false).attach(true);
        UsbHubManager hub = UsbHubManager.getInstance();
        hub.init(RuntimeEnvironment.getApplication());
        try {
            assertTrue(MeterPlayer.await(() -> UsbMeter.copy(events).stream().anyMatch(e -> e instanceof UsbHubEvent), 2000));
            // The first hub event has status 0x118 and is taken off the list.
            assertEquals(0x118, ((UsbHubEvent) events.remove(0)).getStatus());
            JinYuMingBuildFrame read = new JinYuMingBuildFrame("12345678", "901F");
            // No port number is given; the hub picks the adapter itself.
            assertTrue(hub.sendCommand(read));
            byte[] command = meter.awaitWritten(UsbTransportTest::complete, 2000);
            meter.reply(jinYuMingReply(command, MeterPlayer.hex("00 12 34 56 2C")));
            FrameEvent event = awaitFrame(2000);
            assertEquals(2, event.getType());
            // The same data area as over the manager.
            assertArrayEquals(MeterPlayer.hex("901F 0012 3456 2C"), ((JinYuMingParseFrame) event.getDefaultFrame()).getOnlyDataArea());
        } finally {
            hub.clear();
        }
    }
}
