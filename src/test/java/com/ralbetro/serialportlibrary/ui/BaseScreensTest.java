/*
 * Runs two base screens through host-style subclasses under Robolectric. MeterScreen records each
 * position and move flag the base class hands it and counts execute taps. Its test grants
 * location, checks that opening the screen started DiffLocationService, feeds two positions, and
 * then drives the address field's delete, execute and scan-result paths. BatchScreen sends a read
 * frame into the base command loop and keeps what the loop reports as complete. tearDown sends
 * every test's leftovers to Screens.reset, which destroys opened screens, drops the BLE link and
 * closes the library singletons.
 */
package com.ralbetro.serialportlibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.ralbetro.appupdatelibrary.location.DiffLocationService;
import com.ralbetro.serialportlibrary.MeterPlayer;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.armmanager.command.CommonFrameBuilder;
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;
import com.ralbetro.serialportlibrary.ui.task.BaseBatchTitleProxyUsbActivity;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** J21: the base screens run their flows for a host app's subclass. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MeterPlayer.App.class)
public class BaseScreensTest {

    @After
    public void tearDown() {
        // Without this, the USB and AMR managers and the meter parameters would carry one test's
        // state into the next.
        Screens.reset();
    }


    /** A host's meter screen: meter-address field, execute button and position fixes. */
    public static class MeterScreen extends BaseTitleMeterLocationProxyUsbActivity {
        /**
         * Each LatLng passed to onResumeLocation, in order; the test reads index 1 for the second
         * position.
         */
        final List<LatLng> fixes = new ArrayList<>();
        /**
         * Each flag passed to showLocationChange; the test expects false for the first position,
         * then true.
         */
        final List<Boolean> moved = new ArrayList<>();
        int executed;

        @Override
        protected int getContentLayoutID() {
            return R.layout.activity_port_select;
        }

        @Override
        protected void initEvent() {
            super.initEvent();
            // Runs after super.initEvent(); the test expects DiffLocationService to have been
            // started once screen setup ends.
            registerLocation(false);
        }

        @Override
        protected void onResumeLocation(LatLng latLng) {
            fixes.add(latLng);
        }

        @Override
        protected void showLocationChange(boolean isChange) {
            moved.add(isChange);
        }

        @Override
        protected void onExecuteBtnClick() {
            executed++;
        }
    }

    /** A host's batch screen (the USB flavour of the command loop). */
    public static class BatchScreen extends BaseBatchTitleProxyUsbActivity {
        /**
         * Holds each object the base loop passes to showCommandTaskComplete.
         */
        final List<Object> completed = new ArrayList<>();

        @Override
        protected int getContentLayoutID() {
            return R.layout.activity_port_select;
        }

        @Override
        public void showCommandParseResult(ExecuteCommand sendCommand, ParseCommand parseResult) {
        }

        @Override
        public void showCommandTaskComplete(Object parseResult) {
            completed.add(parseResult);
        }

        void read(String address, String di) {
            // Builds a read frame for the address and DI and hands it to the base class's command
            // loop.
            executeOperateCommand(CommonFrameBuilder.buildReadCommand(address, di));
        }
    }

    /**
     * Builds a GPS Location at the given coordinates, with both its wall-clock time and its
     * elapsed-realtime stamp set to now.
     */
    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void meterScreenTakesTheAddressAndFollowsThePosition() {
        // Granted before the screen opens, so the permission is already held while setup runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        UsbSerialManager.getManager().openSerialPort(6);
        MeterScreen screen = Screens.open(MeterScreen.class, null);
        // getNextStartedService returns the earliest intent the app started; it must name
        // DiffLocationService.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DiffLocationService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the test creates it from the
        // captured intent.
        Robolectric.buildService(DiffLocationService.class, service).create();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix(22.54, 114.05));
        // The service asks for a fix every 3 s; the next one is 11 m further north.
        Screens.waitFor(() -> false, 3500);
        // The always-false wait above advanced the main looper 3.5 s, past the 3 s request
        // interval, before this second position arrives.
        shadowOf(locations).simulateLocation(fix(22.5401, 114.05));
        // Gives the second position up to 500 fake ms to reach onResumeLocation.
        Screens.waitFor(() -> screen.fixes.size() == 2, 500);
        assertEquals(22.5401, screen.fixes.get(1).latitude, 1e-9);
        assertEquals(List.of(false, true), screen.moved);

        EditText address = screen.findViewById(R.id.et_meter_address);
        address.setText("12345678");
        // Typing into the address field is expected to reveal the delete icon.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_delete).getVisibility());
        // The click reaches the onExecuteBtnClick override, so executed goes from 0 to 1.
        screen.findViewById(R.id.iv_execute).performClick();
        assertEquals(1, screen.executed);
        screen.findViewById(R.id.iv_delete).performClick();
        assertEquals("", address.getText().toString());
        // A scan result is expected to replace the field's contents with the scanned code.
        screen.onScanCodeResult("87654321");
        assertEquals("87654321", address.getText().toString());
    }

    @Test
    public void batchScreenWantsASerialPortDevice() {
        UsbSerialManager.getManager().openSerialPort(6);
        BatchScreen screen = Screens.open(BatchScreen.class, null);
        screen.read("12345678", "00000010");
        // Polls in 10 ms steps until the loop reports completion.
        Screens.waitFor(() -> !screen.completed.isEmpty(), 500);
        // With no serial-port device, the loop completes with this string resource id instead of a
        // parsed answer. The cast makes the expected list a List<Object>, so it compares element
        // by element with the Integer the loop passed.
        assertEquals(List.of((Object) R.string.PleaseSerailPortDevice), screen.completed);
    }
}
