/*
 * Robolectric test of the port picker. With port type 6 selected, the list of three ports must
 * show BLE in row 0 with its tick visible. Clicking row 2 must then store port type 4, post
 * exactly one PortTypeBean event carrying 4, and finish the activity. Screens.Events collects the
 * posted beans until stop is called, and tearDown resets Screens after each test.
 */
package com.ralbetro.serialportlibrary.ui.customization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.ralbetro.serialportlibrary.MeterPlayer;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.ui.Screens;
import com.ralbetro.serialportlibrary.ui.customization.ui.PortSelectActivity;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils;
import com.ralbetro.serialportlibrary.usbmanager.utils.resource.PortTypeBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J14: the port list shows the current type checked; a tap saves the chosen type, announces it and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MeterPlayer.App.class)
public class PortSelectActivityTest {

    @After
    public void tearDown() {
        // Runs after each test, whatever its result.
        Screens.reset();
    }


    @Test
    public void choosingAPortSavesAndAnnouncesIt() {
        // Port type 6 is set first; the tick on row 0 is checked against it.
        UsbSerialManager.getManager().openSerialPort(6);
        // Starts collecting PortTypeBean events before the screen opens, so the one posted on the
        // click is caught.
        Screens.Events<PortTypeBean> events = new Screens.Events<>(PortTypeBean.class);
        PortSelectActivity activity = Screens.open(PortSelectActivity.class, null);
        // The title bar's white reaches the status bar as a colour, not as a resource id.
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        ListView list = activity.findViewById(R.id.lv);
        assertEquals(3, list.getAdapter().getCount());
        View ble = list.getAdapter().getView(0, null, list);
        assertEquals(activity.getString(R.string.BlePort), ((TextView) ble.findViewById(R.id.tv_port_name)).getText().toString());
        assertEquals(View.VISIBLE, ble.findViewById(R.id.iv_checked).getVisibility());

        View lierda = list.getAdapter().getView(2, null, list);
        // Position and id 2 both point at the row whose view was just built.
        list.performItemClick(lierda, 2, 2);

        // Row 2 maps to stored type 4.
        assertEquals(4, SimpleDBUtils.getSelectedSerialType());
        assertEquals(1, events.got.size());
        assertEquals(4, events.got.get(0).getPortType());
        assertTrue(activity.isFinishing());
        // Stops collecting once the assertions are done.
        events.stop();
    }
}
