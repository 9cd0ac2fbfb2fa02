/*
 * Drives the two Bluetooth search screens against MeterPlayer meters, which are created with a
 * name and address before a screen opens. One test taps a meter row and then checks the saved
 * device and the last BlueConnectEvent. Another types filters on both screens and rescans, and a
 * third taps the switch in the title row and replays the system's state broadcast. Rows are read
 * through Screens.row, which lays the list out 40000 px tall so every row has a holder.
 */
package com.ralbetro.serialportlibrary.ui.blue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbetro.serialportlibrary.MeterPlayer;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.ui.Screens;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.BlueConnectEvent;
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * J10: the first search screen lists the Bluetooth row and the meters in range (digit names only),
 * connects the tapped meter, saves it and announces it; its switch turns Bluetooth off. Both
 * search screens filter the meters found by name or address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MeterPlayer.App.class)
public class BleSearchActivityTest {

    @After
    public void tearDown() {
        // Destroys the screens, disconnects BLE and closes the library singletons left by each
        // test.
        Screens.reset();
    }


    @Test
    public void findsConnectsAndSavesTheTappedMeter() {
        new MeterPlayer("12345678", "C0:11:22:33:44:55");
        // The name "Mi Band" contains letters, so the first screen is expected to leave it out:
        // two rows means the title row plus 12345678 only.
        new MeterPlayer("Mi Band", "C0:11:22:33:44:66");
        UsbSerialManager.getManager().openSerialPort(6);
        // Registered before the screen opens, so no connect event posted during setup or
        // connection is missed.
        Screens.Events<BlueConnectEvent> events = new Screens.Events<>(BlueConnectEvent.class);
        BleSearchActivity activity = Screens.open(BleSearchActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.rc_bluetooth);

        // Scan results get up to 3000 fake ms to fill the list.
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 2, 3000));
        assertEquals(BlueBean.BLE_TITLE, list.getAdapter().getItemViewType(0));
        // childId 0 taps the whole row; row 1 is the first meter, after the title.
        Screens.tapRow(list, 1, 0);

        // Connecting gets up to 15000 fake ms; the screen finishing marks the end of the
        // connect-and-save flow.
        assertTrue(Screens.waitFor(activity::isFinishing, 15000));
        assertEquals("12345678", SimpleDBUtils.getBlueDevice().getBleName());
        assertEquals("C0:11:22:33:44:55", SimpleDBUtils.getBlueAddress());
        // Several events may have been posted, so only the last one is checked for a connected
        // status.
        assertTrue(events.got.get(events.got.size() - 1).getBlueBean().getConnectStatus());
        events.stop();
    }

    /** The meter names shown, after the title row when the screen has one. */
    private static List<String> shown(RecyclerView list, int from) {
        List<String> names = new ArrayList<>();
        for (int i = from; i < list.getAdapter().getItemCount(); i++) {
            // Each row is laid out and read through its tv_ble_name view, starting after the title
            // row when there is one.
            names.add(((TextView) Screens.row(list, i).itemView.findViewById(R.id.tv_ble_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void eachFilterChoosesFromAllTheMetersFound() {
        new MeterPlayer("20250917", "AA:02:00:00:00:01");
        new MeterPlayer("31415926", "AA:03:00:00:00:02");
        // Counts the meters created so far; each pass adds one, so the second screen expects three
        // meters before its own rescan.
        int meters = 2;
        for (Class<? extends Activity> screen : Arrays.asList(BleSearchActivity.class, BleSearchActivity2.class)) {
            UsbSerialManager.getManager().openSerialPort(6);
            Activity activity = Screens.open(screen, null);
            RecyclerView list = activity.findViewById(R.id.rc_bluetooth);
            // Only BleSearchActivity has a title row, so its meter rows start at index 1, and at 0
            // on the second screen.
            int title = screen == BleSearchActivity.class ? 1 : 0;
            // A copy the lambda can capture, because meters changes later in the loop.
            int found = meters;
            assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == title + found, 3000));
            EditText filter = activity.findViewById(R.id.et_screen);
            // Lower-case "aa:03" is expected to match the upper-case address AA:03:00:00:00:02,
            // which only 31415926 has.
            filter.setText("aa:03");
            assertEquals(Arrays.asList("31415926"), shown(list, title));
            // Matches the name 20250917 only; "31415926" does not contain "2025".
            filter.setText("2025");
            assertEquals(Arrays.asList("20250917"), shown(list, title));
            // A meter that a new scan finds while the filter hides it shows once the filter is cleared.
            new MeterPlayer("2718281" + meters, "AA:04:00:00:00:0" + meters);
            // The first pass adds 27182812 at AA:04:00:00:00:02 and the second pass adds 27182813,
            // so the expected total rises by one per screen.
            meters++;
            ((OnRefreshListener) activity).onRefresh(null);
            ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS); // the scan runs to its end
            // 2718281x does not contain "2025", so the new meter stays hidden while the filter is
            // in place.
            assertEquals(Arrays.asList("20250917"), shown(list, title));
            filter.setText("");
            // Clearing the filter shows every meter found: 1 + 3 = 4 rows on the first screen and
            // 0 + 4 on the second.
            assertEquals(title + meters, list.getAdapter().getItemCount());
            // Closes this screen and the port, so the next screen in the loop starts from the same
            // state as the first.
            Screens.reset();
        }
    }

    @Test
    public void theSwitchTurnsBluetoothOff() {
        new MeterPlayer("12345678", "C0:11:22:33:44:55");
        UsbSerialManager.getManager().openSerialPort(6);
        BleSearchActivity activity = Screens.open(BleSearchActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.rc_bluetooth);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2, 3000);

        // Taps the switch view inside the title row rather than the row itself.
        Screens.tapRow(list, 0, R.id.switch_enable);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // The system then announces the new state.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // An always-false wait that only advances 200 fake ms, so the broadcast gets handled.
        Screens.waitFor(() -> false, 200);
        // Only the Bluetooth row stays, showing it off.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(android.view.View.GONE, Screens.row(list, 0).itemView.findViewById(R.id.ll_device).getVisibility());
    }
}
