/*
 * Runs the firmware upgrade screen and its model against a MeterPlayer meter over BLE.
 * upgradeFrames cuts everything the phone has written to the meter into 60 .. 16 upgrade frames.
 * The main test answers each new frame by its command code until the progress bar reaches state 9,
 * then checks that a 300-byte file went out as blocks of 128, 128 and 44 bytes. The other tests
 * check that the block-size dialog clamps typed sizes to 2 .. 512, and that UpgradeParamModel
 * posts an UpgradeErrEvent both for an out-of-order reply and when the ready signal times out.
 */
package com.ralbetro.serialportlibrary.ui.blue.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.ralbetro.appupdatelibrary.widget.upgrade.UpgradeProgressBar;
import com.ralbetro.lapisprotocol.laison645.frame.operate.build.FrameBuilder;
import com.ralbetro.lapisprotocol.laison645.frame.operate.parse.FrameParser;
import com.ralbetro.lapisprotocol.laison645.frame.operate.parse.UpgradeFrame;
import com.ralbetro.serialportlibrary.MeterPlayer;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.ui.Screens;
import com.ralbetro.serialportlibrary.ui.blue.BlueBean;
import com.ralbetro.serialportlibrary.ui.dialog.file.SelectFileDialog;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.event.UpgradeErrEvent;
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J11: the upgrade screen picks the .bin file from the library folder and runs enter, ready,
 * blocks and complete over BLE with the meter; the block-size bounds; the step order and the
 * ready timeout of the upgrade model.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MeterPlayer.App.class)
public class UpgradeParamActivityTest {

    @After
    public void tearDown() {
        // Drops the BLE link and closes the library singletons after each test.
        Screens.reset();
    }

    /**
     * The meter's name, and the address inside every reply built by reply().
     */
    private static final String METER = "123456789012";

    /** The upgrade frames (60 .. 16) the phone has written so far. */
    private static List<byte[]> upgradeFrames(MeterPlayer meter) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        // Packets are copied first and joined into one stream. Frames are then cut by their length
        // field, so a frame spread over packets, or several frames in one packet, still split
        // correctly.
        for (byte[] packet : new ArrayList<>(meter.written)) all.write(packet, 0, packet.length);
        byte[] b = all.toByteArray();
        List<byte[]> frames = new ArrayList<>();
        // 12 bytes is the smallest frame: 1 start byte, 6 address bytes, 1 code byte, 2 length
        // bytes, the sum and the end byte, with no data.
        for (int i = 0; i + 12 <= b.length; ) {
            // 60, address (6), code, length (2, low byte first), data, sum, 16
            int end = i + 12 + ((b[i + 9] & 0xFF) << 8 | (b[i + 8] & 0xFF));
            // Stops at a byte that is not 0x60 or at a frame not yet fully written; a later poll
            // picks it up.
            if (b[i] != 0x60 || end > b.length) break;
            frames.add(Arrays.copyOfRange(b, i, end));
            i = end;
        }
        return frames;
    }

    private static byte[] reply(int code, byte... data) {
        // Builds an upgrade frame from this meter with the given code and data, for meter.notify
        // to deliver to the phone.
        return FrameBuilder.buildUpgradeFrame(METER, (byte) code, data);
    }

    @Test
    public void upgradesTheMeterBlockByBlock() throws IOException {
        MeterPlayer meter = new MeterPlayer(METER, "C0:11:22:33:44:55");
        UsbSerialManager.getManager().openSerialPort(6);
        // Saves the meter as the chosen device, so the screen has one to connect to when
        // ll_ble_layout is tapped.
        SimpleDBUtils.saveBlueDevice(BlueBean.buildBlueBean(BleManager.getInstance().convertBleDevice(meter.device), null));
        byte[] firmware = new byte[300];
        // The bytes run 0 .. 255 and then wrap to 0 .. 43, so each block is checked against its
        // own slice of the array.
        for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) i;
        File dir = new File(Environment.getExternalStorageDirectory(), "Laison");
        dir.mkdirs();
        // A 10-byte file that exists only to be listed by the picker.
        write(new File(dir, "meter_v1.bin"), new byte[10]);
        write(new File(dir, "meter_v2.bin"), firmware);
        // The phone's shared storage, with all-files access granted.
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);

        UpgradeParamActivity activity = Screens.open(UpgradeParamActivity.class, null);
        activity.findViewById(R.id.ll_ble_layout).performClick();
        // The BLE connection gets up to 15000 fake ms.
        assertTrue(Screens.waitFor(() -> BleManager.getInstance().isConnected("C0:11:22:33:44:55"), 15000));
        // Two files: the picker lists them; cancel. A third file appears: the picker lists three.
        activity.findViewById(R.id.ll_update_file).performClick();
        assertTrue(Screens.waitFor(UpgradeParamActivityTest::pickerShown, 3000));
        ListView files = ShadowDialog.getLatestDialog().findViewById(R.id.lv_file);
        assertEquals(2, files.getAdapter().getCount());
        // After cancel, the next open must read the folder again, since the third file is expected
        // to appear in the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        write(new File(dir, "meter_v3.bin"), new byte[10]);
        activity.findViewById(R.id.ll_update_file).performClick();
        assertTrue(Screens.waitFor(UpgradeParamActivityTest::pickerShown, 3000));
        ListView files3 = ShadowDialog.getLatestDialog().findViewById(R.id.lv_file);
        assertEquals(3, files3.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // The test picks the file by name, since the list order is not asserted.
            if (((File) files3.getAdapter().getItem(i)).getName().equals("meter_v2.bin")) files3.performItemClick(null, i, i);
        }
        TextView file = activity.findViewById(R.id.tv_update_file);
        assertTrue(Screens.waitFor(() -> "meter_v2.bin".equals(file.getText().toString()), 3000));
        // An always-false wait that lets 300 more fake ms pass before the gear dialog opens.
        Screens.waitFor(() -> false, 300);
        // Blocks of 128 bytes, set with the gear.
        setBlockSize(activity, "128");

        activity.findViewById(R.id.tv_execute).performClick();
        UpgradeProgressBar bar = activity.findViewById(R.id.progress_bar);
        // A one-element array, so the lambda can keep, across polls, how many frames it has
        // answered; each frame gets its answer once.
        int[] answered = {0};
        boolean done = Screens.waitFor(() -> {
            List<byte[]> frames = upgradeFrames(meter);
            for (; answered[0] < frames.size(); answered[0]++) {
                // Code 0 is enter, 2 is a block and 3 is complete.
                int code = FrameParser.parseUpgradeFrame(frames.get(answered[0])).getCommandCode();
                if (code == 0) {
                    // Enter is answered first with A0 and then with the 0x81 ready frame, whose
                    // four data bytes are passed as written.
                    meter.notify(reply(0xA0, (byte) 0));
                    meter.notify(reply(0x81, (byte) 0, (byte) 0, (byte) 0, (byte) 128));
                } else if (code == 2) {
                    meter.notify(reply(0xA2, (byte) 0));
                } else if (code == 3) {
                    meter.notify(reply(0xA3, (byte) 0));
                }
            }
            return bar.getCurrentState() == 9;
        }, 20000);
        assertTrue(done);

        List<byte[]> frames = upgradeFrames(meter);
        // The five frames are enter, three blocks and complete.
        assertEquals(5, frames.size());
        int[] offsets = {0, 128, 256};
        // 300 bytes cut at 128: bytes 0 .. 127, 128 .. 255, and the 44 bytes from 256 to 299.
        int[] lengths = {128, 128, 44};
        for (int i = 0; i < 3; i++) {
            UpgradeFrame block = FrameParser.parseUpgradeFrame(frames.get(i + 1));
            assertEquals(2, block.getCommandCode());
            byte[] area = block.getAreaData();
            // Each block's area holds 6 bytes ahead of the data: 134, 134 and 50 bytes.
            assertEquals(6 + lengths[i], area.length);
            assertArrayEquals(Arrays.copyOfRange(firmware, offsets[i], offsets[i] + lengths[i]), Arrays.copyOfRange(area, 6, area.length));
        }
        assertEquals(3, FrameParser.parseUpgradeFrame(frames.get(4)).getCommandCode());
    }

    private static boolean pickerShown() {
        // The latest dialog must be the file picker and must still be on screen.
        return ShadowDialog.getLatestDialog() instanceof SelectFileDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    private static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /** Taps the gear and confirms the block size typed; returns the field after the tap. */
    private static EditText setBlockSize(UpgradeParamActivity activity, String bytes) {
        // fl_right_start is the gear; the dialog it opens becomes the latest dialog read below.
        activity.findViewById(R.id.fl_right_start).performClick();
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.et_di);
        field.setText(bytes);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        return field;
    }

    @Test
    public void blockSizeStaysBetween2And512() {
        UsbSerialManager.getManager().openSerialPort(6);
        UpgradeParamActivity activity = Screens.open(UpgradeParamActivity.class, null);
        // Out of range: the field is set to the bound and the dialog stays.
        assertEquals("2", setBlockSize(activity, "1").getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        EditText field = setBlockSize(activity, "600");
        assertEquals("512", field.getText().toString());
        // The field now holds 512, which is in range, so this confirm is expected to close the
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The gear shows the size now in force.
        activity.findViewById(R.id.fl_right_start).performClick();
        assertEquals("512", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_di)).getText().toString());
    }

    @Test
    public void stepsMustComeInOrderAndTheReadySignalTimesOut() {
        // Registered before the model is built, so every error it posts is counted.
        Screens.Events<UpgradeErrEvent> errors = new Screens.Events<>(UpgradeErrEvent.class);
        UpgradeParamModel model = new UpgradeParamModel();
        // Contents do not matter here; only the steps are checked.
        model.loadFirmwareFileData(new byte[300]);
        model.setMeterAddress(METER);
        // Enter: a block answer instead of A0 ends the upgrade.
        assertEquals(0, FrameParser.parseUpgradeFrame(model.buildSendFrame()).getCommandCode());
        // A2 answers a block, not enter, so the model returns false and posts the first error.
        assertFalse(model.onReceiveFrame(null, reply(0xA2, (byte) 0)));
        assertEquals(1, errors.got.size());
        // Enter again, then A0: the model waits for the ready signal and sends nothing.
        model.buildSendFrame();
        assertTrue(model.onReceiveFrame(null, reply(0xA0, (byte) 0)));
        // null here means the model is waiting for 0x81 and has nothing to send.
        assertNull(model.buildSendFrame());
        // No 0x81 within 5 s: the ready timeout (0x0A + 0x19).
        assertTrue(Screens.waitFor(() -> errors.got.size() == 2, 20000));
        // 0x0A + 0x19 = 35 is the error code expected for the ready timeout.
        assertEquals(0x0A + 0x19, errors.got.get(1).getErrCode());
        // The model starts over with enter.
        assertEquals(0, FrameParser.parseUpgradeFrame(model.buildSendFrame()).getCommandCode());
        // Unregisters, so the recorder does not stay on the default bus for later tests.
        errors.stop();
    }
}
