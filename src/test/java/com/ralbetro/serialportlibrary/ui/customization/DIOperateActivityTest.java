/*
 * Robolectric tests of the DI read screen and its DI list editor, run with the MeterPlayer
 * application. The first test plays a meter over BLE that answers each read with bytes 01 02 03
 * .., ticks two DIs and checks the result rows. The second edits the list through the
 * ChannelFragment grid and makes each change by hand on the plain lists mine and other, which must
 * then match what LocalDataUtils stores once the editor collapses. tearDown calls Screens.reset
 * after every test, and meter() is also used by SingleReadOrWriteUsbActivityTest.
 */
package com.ralbetro.serialportlibrary.ui.customization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.frame.utils.HexDataUtils;
import com.ralbetro.serialportlibrary.MeterPlayer;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.armmanager.MeterParameterUtils;
import com.ralbetro.serialportlibrary.ui.Screens;
import com.ralbetro.serialportlibrary.ui.blue.BlueBean;
import com.ralbetro.serialportlibrary.ui.customization.callback.ItemDragHelperCallBack;
import com.ralbetro.serialportlibrary.ui.customization.entity.DIChannel;
import com.ralbetro.serialportlibrary.ui.customization.rescource.LocalDataUtils;
import com.ralbetro.serialportlibrary.ui.customization.ui.DIOperateActivity;
import com.ralbetro.serialportlibrary.ui.dialog.ChannelFragment;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J12: the DI read screen, and editing its DI list (tap, drag, add) kept by LocalDataUtils. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MeterPlayer.App.class)
public class DIOperateActivityTest {

    @After
    public void tearDown() {
        // Runs after each test, whatever its result, so Screens starts over for the next one.
        Screens.reset();
    }


    /**
     * Maps channels to their DI strings in list order; a null list gives an empty one, so the list
     * comparisons below never meet a null.
     */
    private static List<String> dis(List<DIChannel> channels) {
        List<String> result = new ArrayList<>();
        if (channels != null) for (DIChannel c : channels) result.add(c.getDiEntity().getDi());
        return result;
    }

    /** The meter answers every read with values of the asked length: 01 02 03 .. */
    static MeterPlayer meter() {
        // The second argument is the address the read test later waits to see connected.
        MeterPlayer meter = new MeterPlayer("123456789012", "C0:11:22:33:44:55");
        meter.answer = request -> {
            // Byte 16 of the request is taken as the asked length, masked with 0xFF so a length
            // above 127 does not turn negative; a length of 4 gives 01 02 03 04.
            byte[] values = new byte[request[16] & 0xFF];
            for (int i = 0; i < values.length; i++) values[i] = (byte) (i + 1);
            return new byte[][]{Screens.answer(request, values)};
        };
        // Port type 6 is selected before any screen opens.
        UsbSerialManager.getManager().openSerialPort(6);
        // Stores the played device as a BlueBean through SimpleDBUtils, so a saved device exists
        // when the screen's BLE layout is tapped.
        SimpleDBUtils.saveBlueDevice(BlueBean.buildBlueBean(BleManager.getInstance().convertBleDevice(meter.device), null));
        return meter;
    }

    @Test
    public void readsTheCheckedDIsAndShowsTheirValues() {
        meter();
        DIOperateActivity activity = Screens.open(DIOperateActivity.class, null);
        activity.findViewById(R.id.ll_ble_layout).performClick();
        // Allows up to 15 s for the BLE connection before any DI is ticked.
        assertTrue(Screens.waitFor(() -> BleManager.getInstance().isConnected("C0:11:22:33:44:55"), 15000));
        RecyclerView dis = activity.findViewById(R.id.rc_dis);
        // Row positions in rc_dis are taken from the stored list of my DIs, so the test holds only
        // while the screen shows them in that order.
        List<String> mine = dis(LocalDataUtils.queryDIChannels(true));
        Screens.tapRow(dis, mine.indexOf("00000808"), R.id.ll_check);
        Screens.tapRow(dis, mine.indexOf("00000010"), R.id.ll_check);
        activity.findViewById(R.id.btn_execute).performClick();

        RecyclerView results = activity.findViewById(R.id.rc_result);
        // Both conditions must hold at once within 15 s: four result rows, and the execute button
        // enabled again.
        assertTrue(Screens.waitFor(() -> results.getAdapter().getItemCount() == 4 && activity.findViewById(R.id.btn_execute).isEnabled(), 15000));
        TextView status = Screens.row(results, 1).itemView.findViewById(R.id.tv_execute_result);
        // Row 1 carries the valve status, its text beginning with the ValveStatus string.
        assertTrue(status.getText().toString().startsWith(activity.getString(R.string.ValveStatus)));
        TextView hex = Screens.row(results, 1).itemView.findViewById(R.id.tv_hex_result);
        // A one-byte answer from the played meter is 01, so the hex column shows exactly that
        // byte.
        assertEquals(DataFormatProcessor.bytesToHexString(new byte[]{1}), hex.getText().toString());
        // The volume is scaled by the decimal places the meter's measure and calculate codes (read first) give.
        TextView volume = Screens.row(results, 3).itemView.findViewById(R.id.tv_execute_result);
        // The expected text comes from the same parser and decimal parameter, fed the four bytes
        // 01 02 03 04 the meter answers, so the scaling is not written out in the test.
        Object expected = HexDataUtils.parseReadValueByDI("00000010", new byte[]{1, 2, 3, 4}, MeterParameterUtils.getParameter().getDecimalParameter());
        assertEquals(expected.toString(), volume.getText().toString());
    }

    @Test
    public void editingTheDIListMovesAddsAndKeepsIt() {
        // No meter here: only the port type is set before the list is edited.
        UsbSerialManager.getManager().openSerialPort(6);
        // Snapshots of my DIs and the other DIs; each is then changed below in step with each
        // edit.
        List<String> mine = dis(LocalDataUtils.queryDIChannels(true));
        List<String> other = dis(LocalDataUtils.queryDIChannels(false));
        DIOperateActivity activity = Screens.open(DIOperateActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.rc_dis);
        // Ticks row 1 so the last assertion can show the tick was dropped.
        Screens.tapRow(list, 1, R.id.ll_check);
        activity.findViewById(R.id.ll_more_dis).performClick();
        // A condition that is never true just lets 100 ms pass for the editor fragment to appear.
        Screens.waitFor(() -> false, 100);
        ChannelFragment editor = (ChannelFragment) activity.getSupportFragmentManager().findFragmentByTag("dis");
        RecyclerView grid = editor.getView().findViewById(R.id.recyclerView);
        // The drag callback is driven directly through onMove, with no touch events.
        ItemDragHelperCallBack drag = new ItemDragHelperCallBack(editor);

        // Tap the first other DI: it joins the end of my list.
        Screens.tapRow(grid, 2 + mine.size(), 0);
        // Grid rows: 0 is the header with the add button, 1 to mine.size() are my DIs,
        // 1+mine.size() is the other header, then come the other DIs; the tapped row index above
        // follows from this.
        mine.add(other.remove(0));
        // Tap my first DI: it goes to the top of the other list.
        Screens.tapRow(grid, 1, 0);
        other.add(0, mine.remove(0));
        // Drag my second DI onto my fourth.
        drag.onMove(grid, Screens.row(grid, 2), Screens.row(grid, 4));
        // Row 2 is my index 1 and row 4 is my index 3; for a,b,c,d the move gives a,c,d,b.
        mine.add(3, mine.remove(1));
        // Drag the third other DI onto the "other" header: it becomes my last DI.
        drag.onMove(grid, Screens.row(grid, 4 + mine.size()), Screens.row(grid, 1 + mine.size()));
        // Row 4+mine.size() is other index 2, and the header it lands on sits just after my last
        // DI.
        mine.add(other.remove(2));
        // Drag my first DI down onto the second other DI: it takes that place, which puts it after it.
        drag.onMove(grid, Screens.row(grid, 1), Screens.row(grid, 3 + mine.size()));
        // The second other DI is index 1, so inserting at 2 puts my former first DI right after
        // it.
        other.add(2, mine.remove(0));
        // Add a DI of one's own, then the same again.
        for (int i = 0; i < 2; i++) {
            // The same DI is added twice; only one copy joins mine.
            Screens.tapRow(grid, 0, R.id.tv_add_di);
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_di)).setText("0000ABCD");
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        }
        mine.add("0000ABCD");
        // The second add of a DI already present ends with the YouHadAddDI toast.
        assertEquals(activity.getString(R.string.YouHadAddDI), ShadowToast.getTextOfLatestToast());

        // Collapsing the editor comes before the stored lists are read, with 100 ms allowed for
        // it.
        editor.getView().findViewById(R.id.icon_collapse).performClick();
        Screens.waitFor(() -> false, 100);
        assertEquals(mine, dis(LocalDataUtils.queryDIChannels(true)));
        assertEquals(other, dis(LocalDataUtils.queryDIChannels(false)));
        // The screen's list shows as many rows as my stored DIs.
        assertEquals(mine.size(), list.getAdapter().getItemCount());
        // The rows moved, so the ticks (kept by row) are cleared.
        assertFalse(((CheckBox) Screens.row(list, 1).itemView.findViewById(R.id.cb)).isChecked());
    }
}
