/*
 * Runs the command engine and the BLE send path against MeterPlayer, a meter simulated through
 * Robolectric's Bluetooth shadows. The test class stands in for the app's service. It subscribes
 * to EventBus, turns command events into calls on BleTaskManager and UsbSerialManager, and feeds
 * frame events back to the task manager. It keeps the frame and Bluetooth events, progress, parsed
 * results and completions in its fields for the assertions. In most tests connect runs first, so
 * that the bus, port, BLE link and callback are ready. tearDown resets every manager reached
 * through the static getters, since they keep state between tests. All waits go through
 * MeterPlayer.await, which idles the main looper where events and notifications are delivered.
 */
package com.ralbetro.serialportlibrary;

import static com.ralbetro.serialportlibrary.MeterPlayer.await;
import static com.ralbetro.serialportlibrary.MeterPlayer.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.build.LaisonFrame;
import com.ralbetro.serialportlibrary.armmanager.AMRManager;
import com.ralbetro.serialportlibrary.armmanager.BleTaskManager;
import com.ralbetro.serialportlibrary.armmanager.MeterParameterUtils;
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;
import com.ralbetro.serialportlibrary.armmanager.laisonfactory.LaisonFrameBuilder;
import com.ralbetro.serialportlibrary.armmanager.laisonfactory.LaisonFrameParser;
import com.ralbetro.serialportlibrary.armmanager.message.CommandEvent;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.event.FrameEvent;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.BlueEvent;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.callback.BleTaskCallBack;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity.MeterBasicInfo;
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils;

import android.bluetooth.BluetoothGatt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Arrays;
import java.util.List;

/**
 * The command engine (J25) and the BLE transport (J26, BLE half) against a meter played through
 * the Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MeterPlayer.App.class)
public class BleEngineTest {
    /**
     * Twelve-digit meter address, which also becomes the simulated device's name.
     */
    private static final String ADDRESS = "123456789012";
    private static final String MAC = "00:11:22:33:44:55";

    /**
     * Frame events, Bluetooth events and callback messages in arrival order; tests read the first
     * one to see what happened.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Progress values reported by the callback, one per finished command in these tests.
     */
    private final List<Integer> progress = new ArrayList<>();
    private final List<ParseCommand> results = new ArrayList<>();
    /**
     * Count of task-complete reports; tests wait for it to reach 1.
     */
    private int completed;
    /**
     * Kept from the successful connection so tearDown can disconnect it.
     */
    private BleDevice device;

    /** The phone side of the engine as BleService joins it: command and frame events -> managers. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommand(CommandEvent event) {
        BleTaskManager task = BleTaskManager.getManager();
        // Type 4 carries a command to send, 5 a parse result to resume with, and 6 the end of the
        // task; other types are ignored.
        switch (event.getMsgType()) {
            case 4:
                // The command is handed to the task manager before its frame is sent, so the
                // manager already holds it when a reply or timeout event arrives on the main
                // looper.
                task.setSendCommand(event.getSendCommand());
                DefaultFrame frame = event.getSendCommand().getBuildCommand();
                // A new DefaultFrame is made from the built frame's address and bytes with false
                // as its third argument; if the send fails, the task is told with the
                // ExecuteFailed message.
                if (!UsbSerialManager.getManager().sendCommand(new DefaultFrame(frame.getMeterAddress(), frame.getDefaultFrame(), false))) {
                    task.onExecuteError(R.string.ExecuteFailed);
                }
                break;
            case 5:
                task.executeResumeCommand(event.getParseCommand());
                break;
            case 6:
                task.executeTaskComplete();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFrame(FrameEvent event) {
        events.add(event);
        if (event.getType() == 2 || event.getType() == 0) {
            // Type 2, a reply, and type 0, a timeout as the tests show, both advance the task, and
            // the flag tells it which one came. Other types are only recorded.
            BleTaskManager.getManager().executeUpdateCommand(event.getDefaultFrame(), event.getReceiveFrame(), event.getType() == 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlue(BlueEvent event) {
        events.add(event);
    }

    /**
     * Records what the task reports; each parsed result is also handed back to the task manager's
     * parseFrameAndOperateCommand.
     */
    private final BleTaskCallBack callback = new BleTaskCallBack() {
        @Override
        public void showCommandExecuteProgress(int p) {
            progress.add(p);
        }

        @Override
        public void showCommandTaskComplete() {
            completed++;
        }

        @Override
        public void showCommandParseResult(ExecuteCommand executeCommand, ParseCommand parseCommand) {
            results.add(parseCommand);
            BleTaskManager.getManager().parseFrameAndOperateCommand(parseCommand);
        }

        @Override
        public void showMsg(Object msg) {
            events.add(msg);
        }
    };

    /**
     * Registers on the bus, opens the serial port with 6 and connects over BLE by MAC. The
     * MeterPlayer argument is created before this runs, so its shadows already answer the
     * connection. On success the device and the chunk size for outgoing writes are set on the
     * manager. The same meter is returned for chaining.
     */
    private MeterPlayer connect(MeterPlayer meter, int chunk) {
        EventBus.getDefault().register(this);
        UsbSerialManager manager = UsbSerialManager.getManager();
        manager.openSerialPort(6);
        BleManager.getInstance().connect(MAC, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                device = bleDevice;
                manager.setBleDevice(bleDevice);
                manager.setBlueSplite(chunk);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            }
        });
        // The connection completes on the main looper, so the wait idles it until the manager
        // reports the port connected, and it fails the test after 3 seconds.
        assertTrue(await(manager::usbPortConnect, 3000));
        // The task callback is set only once the link is up.
        BleTaskManager.getManager().setCallback(callback);
        return meter;
    }

    @After
    public void tearDown() {
        // Undoes what connect and the tests set. The timeout count goes back to 2 after
        // missingReplyIsReportedAsTimeout lowers it to 1.
        EventBus.getDefault().unregister(this);
        if (device != null) BleManager.getInstance().disconnect(device);
        UsbSerialManager.getManager().setBleDevice(null);
        UsbSerialManager.getManager().close();
        BleTaskManager.getManager().close();
        AMRManager.getManager().close();
        MeterParameterUtils.getParameter().clear();
        SimpleDBUtils.setTimeoutTimes(2);
    }

    /** The meter's answer to a DI read: the 26 bytes of 00000000 (codes, amounts), the clock, the two codes, else zeros. */
    private static byte[] reply(byte[] request) {
        // Byte 16 of a request is the length it asks for: the last of the six area bytes (01, DI,
        // length) that start at byte 11.
        int length = request[16] & 0xFF;
        byte[] data = length == 26 ? hex("00 08 3930000000 50C3000000 17930000 39300000 00000000 6400")
                : length == 7 ? hex("33 22 11 04 17 12 26") : length == 2 ? hex("00 08") : new byte[length];
        // The reply area repeats the request's six area bytes, then appends the data, and the
        // frame goes out with control 0x82.
        byte[] area = new byte[6 + length];
        System.arraycopy(request, 11, area, 0, 6);
        System.arraycopy(data, 0, area, 6, length);
        return MeterPlayer.frame(ADDRESS, 0x82, 0x00, area);
    }

    /**
     * J25: a read with the server's freeze dates becomes measure codes + read + clock + day freeze,
     * run one after the other over BLE, each reply parsed and reported.
     */
    @Test
    public void commandListIsSentOneByOneAndEachReplyParsed() {
        MeterPlayer meter = connect(new MeterPlayer(ADDRESS, MAC), 20);
        // each reply comes back in two notifications, split inside the data area
        meter.answer = frame -> {
            byte[] r = reply(frame);
            return new byte[][]{Arrays.copyOfRange(r, 0, 14), Arrays.copyOfRange(r, 14, r.length)};
        };
        // The freeze date handed to the engine is two days before today, as yyyyMMdd text.
        String twoDaysAgo = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 2 * 86400000L));
        ArrayList<ExecuteCommand> read = new ArrayList<>(Arrays.asList(
                LaisonFrameBuilder.buildDIFrame(ExecuteCommand.BuildType.METER_USED, ADDRESS, new LaisonFrame("00000000", 26))));
        // The one usage read and the date list go through buildAddCommand before the engine runs
        // them; the four DI reads asserted below come from the resulting list.
        BleTaskManager.getManager().executeCommand(LaisonFrameBuilder.buildAddCommand(read, new ArrayList<>(Arrays.asList(twoDaysAgo))));
        // The wait ends only when the callback reports the task complete.
        assertTrue(await(() -> completed == 1, 5000));

        // frames: Lierda module prefix + 645 read (01, DI, length), each in chunks of 20
        byte[] codes = MeterPlayer.frame(ADDRESS, 0x02, 0x00, hex("01 00000000 02"));
        // With a chunk size of 20, the first packet holds the 8-byte prefix plus the first 12
        // bytes of the measure-code frame, and the second packet holds the rest of that frame.
        assertArrayEquals(hex("30789012 0000FEFE"), Arrays.copyOf(meter.written.get(0), 8));
        assertArrayEquals(Arrays.copyOf(codes, 12), Arrays.copyOfRange(meter.written.get(0), 8, 20));
        assertArrayEquals(Arrays.copyOfRange(codes, 12, codes.length), meter.written.get(1));
        // The reads come out in order: measure codes, the 26-byte usage read, the 7-byte clock,
        // then the 30-byte (1E) day freeze.
        assertEquals(Arrays.asList("00000000/02", "00000000/1A", "00070000/07", "01000034/1E"), diReads(meter.written));
        // Each of the four commands adds a quarter to the progress.
        assertEquals(Arrays.asList(25, 50, 75, 100), progress);
        assertEquals(4, results.size());

        // Result 1 answers the 26-byte read; results 2 and 3 are the clock and day-freeze replies.
        MeterBasicInfo used = LaisonFrameParser.parseMeterBasicInfo(results.get(1));
        assertEquals("123.45", used.getTotalUsed());
        assertEquals("500.00", used.getTotalPurchase());
        assertEquals("376.55", used.getResidualAmount());
        assertEquals("1.00", used.getMonthUsage());
        assertEquals("2026/12/17 11:22:33", LaisonFrameParser.parseMeterBasicInfo(results.get(2)).getMeterClock());
        // The clock also reaches the shared meter parameters as plain digits, and the decimal
        // places read as 2.
        assertEquals("20261217112233", MeterParameterUtils.getParameter().getMeterClock());
        assertEquals(ExecuteCommand.BuildType.DAY_FREEZE, results.get(3).getTaskType());
        assertEquals(2, MeterParameterUtils.getParameter().getDecimalParameter().getMeterPlaces());
    }

    /** DI (4 bytes as sent, low byte first) / length of every 645 read written, in order. */
    private static List<String> diReads(List<byte[]> packets) {
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        packets.forEach(p -> all.write(p, 0, p.length));
        // The packets are joined first, because one frame can span several writes.
        byte[] b = all.toByteArray();
        List<String> reads = new ArrayList<>();
        for (int i = 0; i + 17 < b.length; i++) {
            // A frame starts where a 68 sits seven bytes before another 68; its DI is bytes 12 to
            // 15 and its requested length is byte 16.
            if (b[i] == 0x68 && b[i + 7] == 0x68) {
                reads.add(DataFormatProcessor.bytesToHexString(Arrays.copyOfRange(b, i + 12, i + 16)) + "/" + String.format("%02X", b[i + 16]));
                // With the loop's own step this jumps 11 + L bytes, the length of a frame whose L
                // is at byte 8; for example, a 6-byte area gives L 10 and a 21-byte frame.
                i += 10 + (b[i + 8] & 0xFF);
            }
        }
        return reads;
    }

    /** J26 (BLE): the meter's own GATT service is used, frames go out in chunks of the set size. */
    @Test
    public void bleExecutorWritesInChunksToTheMatchedService() {
        UsbSerialManager manager = UsbSerialManager.getManager();
        // These are the frame bytes as built, with the 8-byte prefix ahead of the 645 frame.
        byte[] read = LaisonFrameBuilder.buildDIFrame(ExecuteCommand.BuildType.METER_USED, ADDRESS, new LaisonFrame("00000000", 26))
                .getBuildCommand().getDefaultFrame();
        // This meter offers a service other than MeterPlayer's default, and the send below must
        // still reach it.
        MeterPlayer meter = new MeterPlayer(ADDRESS, MAC, "0000181c-0000-1000-8000-00805f9b34fb",
                "00002add-0000-1000-8000-00805f9b34fb", "00002ade-0000-1000-8000-00805f9b34fb");
        // The port is open but no BLE device is set, so the first send is refused.
        manager.openSerialPort(6);
        EventBus.getDefault().register(this);
        // meter in range but not connected: nothing is sent and the screens are told so
        assertFalse(manager.sendCommand(new DefaultFrame(ADDRESS, read)));
        MeterPlayer.await(() -> !events.isEmpty(), 1000);
        // The refusal posts a Bluetooth event with status 2; the test unregisters right after,
        // because connect registers again.
        assertEquals(2, ((BlueEvent) events.remove(0)).getBlueStatus());
        EventBus.getDefault().unregister(this);

        // This time the chunk size is 8.
        connect(meter, 8);
        meter.answer = frame -> new byte[][]{reply(frame)};
        assertTrue(manager.sendCommand(new DefaultFrame(ADDRESS, read)));
        assertTrue(await(() -> !events.isEmpty(), 3000));
        int[] sizes = meter.written.stream().mapToInt(b -> b.length).toArray();
        // The 29 bytes written, an 8-byte prefix plus a 21-byte frame, come out as chunks of 8, 8,
        // 8 and 5.
        assertArrayEquals(new int[]{8, 8, 8, 5}, sizes);
        FrameEvent received = (FrameEvent) events.remove(0);
        assertEquals(2, received.getType());
        // reply() indexes from the 645 frame's first byte, so the prefix is cut off before the
        // expected answer is built.
        assertArrayEquals(reply(Arrays.copyOfRange(read, 8, read.length)), received.getReceiveFrame());

        // a dropped executor is made again for the next frame
        manager.closeExecutor();
        assertTrue(manager.sendCommand(new DefaultFrame(ADDRESS, read)));
        assertTrue(await(() -> !events.isEmpty(), 3000));
        // Four more writes of the same sizes bring the total to 8.
        assertEquals(8, meter.written.size());
    }

    /** A meter that never answers: the command ends as a timeout with no reply frame, the task completes. */
    @Test
    public void missingReplyIsReportedAsTimeout() {
        // Sets the timeout count to 1 for this test; tearDown puts it back to 2.
        SimpleDBUtils.setTimeoutTimes(1);
        // The default answer stays silent, so no reply ever comes.
        connect(new MeterPlayer(ADDRESS, MAC), 20);
        BleTaskManager.getManager().executeCommand(new ArrayList<>(Arrays.asList(
                LaisonFrameBuilder.buildDIFrame(ExecuteCommand.BuildType.METER_USED, ADDRESS, new LaisonFrame("00000000", 26)))));
        assertTrue(await(() -> completed == 1, 8000));
        // The first frame event has type 0, the timeout. The single command reports progress 100
        // at once, and its result holds no reply frame, so parsing gives null.
        assertEquals(0, ((FrameEvent) events.get(0)).getType());
        assertEquals(Arrays.asList(100), progress);
        assertNull(results.get(0).getResultFrame());
        assertNull(LaisonFrameParser.parseMeterBasicInfo(results.get(0)));
    }

    /** A meter with none of the known services: every write fails, and after the retries the frame times out. */
    @Test
    public void failedWritesEndAsTimeout() {
        MeterPlayer meter = connect(new MeterPlayer(ADDRESS, MAC, "0000ffe0-0000-1000-8000-00805f9b34fb",
                "0000ffe1-0000-1000-8000-00805f9b34fb", "0000ffe2-0000-1000-8000-00805f9b34fb"), 20);
        byte[] read = LaisonFrameBuilder.buildDIFrame(ExecuteCommand.BuildType.METER_USED, ADDRESS, new LaisonFrame("00000000", 26))
                .getBuildCommand().getDefaultFrame();
        assertTrue(UsbSerialManager.getManager().sendCommand(new DefaultFrame(ADDRESS, read)));
        assertTrue(await(() -> !events.isEmpty(), 2000));
        assertEquals(0, ((FrameEvent) events.get(0)).getType());
        // No packet reached the meter, yet sendCommand returned true and a type 0 event followed.
        assertTrue(meter.written.isEmpty());
    }
}
