/*
 * Robolectric test of the single-DI screen reached the way a host opens it: openWriteActivity
 * starts it from a plain Activity, and the captured intent opens the real screen. The played meter
 * from DIOperateActivityTest answers every read with a first byte of 3 and records each request,
 * so the test can check both the shown value and which DI was asked. It then opens and cancels the
 * number dialog, and checks that the frame log has entries.
 */
package com.ralbetro.serialportlibrary.ui.customization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.ralbetro.serialportlibrary.MeterPlayer;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.ui.Screens;
import com.ralbetro.serialportlibrary.ui.blue.WriteBean;
import com.ralbetro.serialportlibrary.ui.customization.ui.SingleReadOrWriteUsbActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J13: one DI read from the screen a host opens with openWriteActivity; the value dialog; the frame log. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MeterPlayer.App.class)
public class SingleReadOrWriteUsbActivityTest {

    @After
    public void tearDown() {
        Screens.reset();
    }


    @Test
    public void readsOneDIAndLogsTheFrames() {
        MeterPlayer meter = DIOperateActivityTest.meter();
        List<byte[]> asked = new ArrayList<>();
        // Replaces the answer from meter() in order to keep each request; the value keeps the
        // asked length, with 3 in its first byte and zeros after.
        meter.answer = request -> {
            asked.add(request);
            byte[] values = new byte[request[16] & 0xFF];
            values[0] = 3;
            return new byte[][]{Screens.answer(request, values)};
        };
        // A plain Activity is enough to act as the host.
        Activity host = Screens.open(Activity.class, null);
        SingleReadOrWriteUsbActivity.openWriteActivity(host, new WriteBean("00001030", R.string.EmergencyWaterAllowUsedTimes));
        // The intent openWriteActivity started is taken from the host and used to open the screen,
        // so its extras reach it.
        Intent opened = shadowOf(host).getNextStartedActivity();
        SingleReadOrWriteUsbActivity activity = Screens.open(SingleReadOrWriteUsbActivity.class, opened);
        activity.findViewById(R.id.ll_ble_layout).performClick();
        assertTrue(Screens.waitFor(() -> BleManager.getInstance().isConnected("C0:11:22:33:44:55"), 15000));
        // A fixed 2 s wait after the connection, since the condition is never true.
        Screens.waitFor(() -> false, 2000);
        // The DI and its description are shown joined by " | ".
        assertEquals("00001030 | " + activity.getString(R.string.EmergencyWaterAllowUsedTimes),
                ((TextView) activity.findViewById(R.id.tv_di_res)).getText().toString());

        activity.findViewById(R.id.btn_read).performClick();
        TextView result = activity.findViewById(R.id.tv_result);
        // The first answer byte, 3, is the value the screen must show, within 15 s.
        assertTrue(Screens.waitFor(() -> "3".equals(result.getText().toString()), 15000));
        // The last request sent must have asked for this DI.
        assertEquals("00001030", Screens.di(asked.get(asked.size() - 1)));

        // Set opens the number dialog titled with the DI's description (the write itself needs the
        // meter's key, which the tree does not hold).
        activity.findViewById(R.id.btn_set).performClick();
        assertEquals(activity.getString(R.string.EmergencyWaterAllowUsedTimes),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        // Cancel closes the dialog without writing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();

        ListView log = activity.findViewById(R.id.lv_frame);
        // At least two log rows must be present after the read.
        assertTrue(log.getAdapter().getCount() >= 2);
    }
}
