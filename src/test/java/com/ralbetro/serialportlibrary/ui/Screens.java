package com.ralbetro.serialportlibrary.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.ralbetro.lapisprotocol.laison645.common.CommonCompute;
import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;

import com.ralbetro.serialportlibrary.armmanager.AMRManager;
import com.ralbetro.serialportlibrary.armmanager.MeterParameterUtils;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.greenrobot.eventbus.Subscribe;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper for the library screens: lets time pass and collects posted events. */
public final class Screens {
    private Screens() {
    }

    /**
     * Moves the main looper's clock on in 10 ms steps, letting background threads run for 5 ms of
     * real time after each, until the condition holds or fakeMillis have passed.
     */
    public static boolean waitFor(BooleanSupplier condition, long fakeMillis) {
        for (long t = 0; t <= fakeMillis; t += 10) {
            if (condition.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens a screen as the system would (created, started, resumed, visible). */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Ends what a test left behind: its screens (so they leave the EventBus), the BLE link, the
     * executor and the command engine held by the library's singletons.
     */
    public static void reset() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        opened.clear();
        BleDevice device = UsbSerialManager.getManager().getBleDevice();
        if (device != null) BleManager.getInstance().disconnect(device);
        UsbSerialManager.getManager().setBleDevice(null);
        UsbSerialManager.getManager().close();
        AMRManager.getManager().close();
        MeterParameterUtils.getParameter().clear();
    }

    /** Lays the whole list out (tall enough for every row) and returns the row at position. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Taps the row at position (or the view childId in it), as a finger would. */
    public static void tapRow(RecyclerView list, int position, int childId) {
        View row = row(list, position).itemView;
        (childId == 0 ? row : row.findViewById(childId)).performClick();
    }

    /**
     * The meter's answer to a read or write frame (68 .. 16): the items the request asks for (count,
     * then DI and length of each), the values, the CRC-16 of that area; same address and control
     * codes.
     */
    public static byte[] answer(byte[] request, byte[] values) {
        int items = (request[8] & 0xFF) - 2 - 2;
        byte[] area = new byte[items + values.length];
        System.arraycopy(request, 11, area, 0, items);
        System.arraycopy(values, 0, area, items, values.length);
        byte[] crc = DataFormatProcessor.int16ToBytes(CommonCompute.calculateCRC16(area, 0, area.length, 0xffff), null, 0, false);
        byte[] f = new byte[13 + area.length + 2];
        System.arraycopy(request, 0, f, 0, 11);
        System.arraycopy(area, 0, f, 11, area.length);
        System.arraycopy(crc, 0, f, 11 + area.length, 2);
        f[8] = (byte) (area.length + 2 + 2);
        f[f.length - 2] = CommonCompute.calculateBytesSum(f, 0, f.length - 2);
        f[f.length - 1] = 0x16;
        return f;
    }

    /** The DI (8 hex digits) of the first item a read or write frame asks for. */
    public static String di(byte[] request) {
        StringBuilder di = new StringBuilder();
        for (int i = 3; i >= 0; i--) di.append(String.format("%02X", request[12 + i]));
        return di.toString();
    }

    /** Records every event of one type posted on the default EventBus while registered. */
    public static class Events<T> {
        public final List<T> got = new ArrayList<>();
        private final Class<T> type;

        public Events(Class<T> type) {
            this.type = type;
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void on(Object event) {
            if (type.isInstance(event)) got.add(type.cast(event));
        }

        public void stop() {
            EventBus.getDefault().unregister(this);
        }
    }
}
