/*
 * Runs the app's main flows under Robolectric through an AppStart host, which is started before
 * and stopped after each test. The host exposes the application and a server with its folder, and
 * it launches and tracks activities, returns the next started activity intent and delivers pending
 * service starts. Tests seed state through Room on a worker thread, the saved-device store and
 * MeterPlayer objects that answer request frames. They then open MainActivity, click views found
 * by id or text, and poll with AppStart.await until the screen, the database or the server shows
 * the result. EventBus registration collects BLE state codes into bleStates.
 */
package com.ralbetro.aquasaasble;

import static com.ralbetro.aquasaasble.AppStart.await;
import static com.ralbetro.aquasaasble.AppStart.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbetro.appupdatelibrary.AppUpdateManager;
import com.ralbetro.appupdatelibrary.DownloadProgressBar;
import com.ralbetro.appupdatelibrary.UpdateAppDialogForOld;
import com.ralbetro.appupdatelibrary.interfaces.OnAppUpdateListener;
import com.ralbetro.appupdatelibrary.server.OkHttpDownload;
import com.ralbetro.appupdatelibrary.server.download.DownloadTask;
import com.ralbetro.appupdatelibrary.simpleupdate.UpdateAppDialog;
import com.ralbetro.appupdatelibrary.widget.ExEditText;
import com.ralbetro.aquasaasble.consumdb.entity.BleMeter;
import com.ralbetro.aquasaasble.consumdb.repository.BleMeterRepository;
import com.ralbetro.aquasaasble.consumnet.entity.response.ReadFreezeData;
import com.ralbetro.aquasaasble.global.GlobalDataUtils;
import com.ralbetro.aquasaasble.global.SaasApp;
import com.ralbetro.aquasaasble.service.BleService;
import com.ralbetro.aquasaasble.ui.activity.main.MainActivity;
import com.ralbetro.aquasaasble.ui.activity.splash.SplashActivity;
import com.ralbetro.serialportlibrary.MeterPlayer;
import com.ralbetro.serialportlibrary.armmanager.MeterParameterUtils;
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;
import com.ralbetro.serialportlibrary.ui.blue.BleSearchActivity2;
import com.ralbetro.serialportlibrary.ui.blue.BlueBean;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.BlueConnectEvent;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.bean.BleParseBean;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.bean.BleStateBean;
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils;
import com.ralbetro.stubserver.StubHttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's jobs J1-J9 from its start, the older update check (J20) from its settings, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppJobsTest {
    /**
     * Created per test instance, so no host state is shared through fields.
     */
    private final AppStart host = new AppStart();
    /**
     * BLE status codes from BleStateBean events, in arrival order. The broadcast test compares the
     * whole list.
     */
    private final List<Integer> bleStates = new ArrayList<>();

    @Subscribe
    public void onBleState(BleStateBean bean) {
        bleStates.add(bean.getBleStatus());
    }

    @Before
    public void setUp() throws Exception {
        host.startHost();
        // Clearing the saved devices, meter parameters and global data means each test starts with
        // no saved meter and empty global state.
        SimpleDBUtils.putString("bluetoothDevices", "");
        MeterParameterUtils.getParameter().clear();
        GlobalDataUtils.getInstance().clear();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering before the host stops means no later event reaches this instance.
        EventBus.getDefault().unregister(this);
        host.stopHost();
    }

    /** A stored METER_USED reading. */
    private static BleMeter reading(String name, String mac, String monthUsed, String readTime) {
        // Type 5 is the type findOneMeterReadRecord queries below. The "100" is what the main
        // screen shows as total purchase, and monthUsed and readTime are the fields tests vary.
        return new BleMeter(0, 5, name, mac, "", "", "100", "40", "60", monthUsed, "", 0, "", readTime);
    }

    /** Runs a Room call off the main thread, as the app does. */
    private static <T> T onIo(java.util.concurrent.Callable<T> call) throws Exception {
        // A new single-thread executor for each call. get() blocks until the call is done, so the
        // test continues only after the database work, and the finally block shuts the executor
        // down.
        java.util.concurrent.ExecutorService io = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            return io.submit(call).get();
        } finally {
            io.shutdown();
        }
    }

    /**
     * All meters are added in one worker call, in the order given.
     */
    private static void store(BleMeter... meters) throws Exception {
        BleMeterRepository repository = new BleMeterRepository();
        onIo(() -> {
            for (BleMeter m : meters) repository.add(m);
            return null;
        });
    }

    private static void saveMeter(String name, String mac) {
        SimpleDBUtils.saveBlueDevice(new BlueBean(name, mac, -50, 0, false, null));
    }

    private ActivityController<MainActivity> openMain() {
        // The controller goes through host.track before use. idle then runs the work posted while
        // the activity was set up.
        ActivityController<MainActivity> main = host.track(Robolectric.buildActivity(MainActivity.class).setup());
        idle();
        return main;
    }

    /** Clicks the main screen's button that shows this text. */
    private static void click(MainActivity main, int text) {
        // Uses the first view showing that text. found.get(0) throws if none matches, and the
        // assert fails if the view has no click listener.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, main.getString(text), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).performClick());
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void j1_startSetsUpAndMainHoldsTheBlePort() {
        // The host's application is the app's SaasApp, not a plain Application.
        assertTrue(host.app instanceof SaasApp);
        ActivityController<MainActivity> main = openMain();
        assertTrue(UsbSerialManager.getManager().isBlePort());
        // Global data and the meter address are set while main is alive, so the destroy can be
        // seen clearing them and stopping BleService.
        GlobalDataUtils.getInstance().setDayFreezeList(new ReadFreezeData("1", Arrays.asList("20240101")));
        MeterParameterUtils.getParameter().setMeterAddress("100000000001");
        main.pause().stop().destroy();
        assertNull(GlobalDataUtils.getInstance().getDayFreezeList());
        assertEquals("", MeterParameterUtils.getParameter().getMeterAddress());
        assertEquals(BleService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void j2_splashChecksTheServerThenOpensMainOnce() throws Exception {
        host.launch(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()));
        // Gives the splash up to 8 s to check the server and open main.
        Intent next = host.nextActivity(8000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Nothing more within 500 ms, so main is opened only once.
        assertNull(host.nextActivity(500));
        // a newer version on the server: the next start shows the update dialog, and no main screen
        host.stopHost();
        java.io.File apk = new java.io.File(AppStart.server.getFolder(), "com.ralbetro.aquasaasble-2-1.0.1.apk");
        // 2048 zero bytes are enough; only the file name takes part in the version check.
        java.nio.file.Files.write(apk.toPath(), new byte[2048]);
        try {
            host.launch(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()));
            assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog, 8000));
            // While the update dialog shows, no activity is started within 3 s.
            assertNull(host.nextActivity(3000));
        } finally {
            // Deleted in finally, so the newer file does not reach later tests even on failure.
            apk.delete();
        }
    }

    @Test
    public void j3_mainShowsTheNewestReadingAndTheNotReadDates() throws Exception {
        // Two readings of one meter; the one with the later read time holds "9".
        store(reading("30000003", "00:00:00:00:00:03", "7", "2024-01-01 10:00:00"),
                reading("30000003", "00:00:00:00:00:03", "9", "2024-02-01 10:00:00"));
        saveMeter("30000003", "00:00:00:00:00:03");
        MainActivity main = openMain().get();
        // The not-read dates arrive from the server after main loads the meter, so their presence
        // marks loading as done.
        assertTrue(await(() -> GlobalDataUtils.getInstance().getDayFreezeList() != null, 5000));
        View root = main.getWindow().getDecorView();
        assertEquals("30000003", text(root, R.id.tv_meter_number));
        assertEquals("9", text(root, R.id.tv_month_used));
        assertEquals("100", text(root.findViewById(R.id.tb_total_purchase), R.id.tv_top));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_had_data_layout).getVisibility());
        ReadFreezeData dates = GlobalDataUtils.getInstance().getDayFreezeList();
        assertEquals("30000003", dates.getMeterNo());
        // The number of not-read dates equals the server's NOT_READ_DAYS.
        assertEquals(StubHttpServer.NOT_READ_DAYS, dates.getDataList().size());
    }


    @Test
    public void j4_theMeterTappedInTheSearchBecomesTheMainScreensMeter() throws Exception {
        // No answer function is set, since only the search listing and the selection matter here.
        new MeterPlayer("400000000004", "00:00:00:00:00:04");
        MainActivity main = openMain().get();
        main.findViewById(R.id.ll_ble_click).performClick();
        // The click requests the search activity. The host returns its intent, which is then
        // launched by hand.
        Intent intent = host.nextActivity(500);
        assertEquals(BleSearchActivity2.class.getName(), intent.getComponent().getClassName());
        Activity search = host.launch(intent);
        RecyclerView list = search.findViewById(R.id.rc_bluetooth);
        // Waits until exactly one device is listed and laid out, so getChildAt(0) is this meter.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1, 8000));
        list.getChildAt(0).performClick();
        // Tapping the meter finishes the search, saves its address and makes main show its number.
        assertTrue(await(search::isFinishing, 8000));
        assertEquals("00:00:00:00:00:04", SimpleDBUtils.getBlueAddress());
        assertTrue(await(() -> "400000000004".equals(text(main.getWindow().getDecorView(), R.id.tv_meter_number)), 5000));
    }

    /** Today's meter clock as the meter sends it: ss mm hh ww dd MM yy in BCD. */
    private static byte[] clock() {
        java.time.LocalDateTime t = java.time.LocalDateTime.now();
        // Day of week runs Monday = 1 to Sunday = 7, and the year keeps its last two digits.
        int[] v = {t.getSecond(), t.getMinute(), t.getHour(), t.getDayOfWeek().getValue(), t.getDayOfMonth(), t.getMonthValue(), t.getYear() % 100};
        byte[] b = new byte[v.length];
        // Each value becomes two decimal digits in one byte: 45 → 45 / 10 × 16 + 45 % 10 = 64 + 5
        // = 69 = 0x45.
        for (int i = 0; i < v.length; i++) b[i] = (byte) (v[i] / 10 * 16 + v[i] % 10);
        return b;
    }

    /**
     * The meter's answers: a DI read gets its data (the 26 bytes of 00000000: codes and amounts,
     * the clock, the two codes), a day-freeze read three daily values, a token the success code.
     */
    private static byte[][] answer(String address, byte[] request) {
        // The six bytes from offset 11 of the request are copied, some changed, and placed before
        // the data in the reply area.
        byte[] head = Arrays.copyOfRange(request, 11, 17);
        byte[] data;
        if (head[1] == 0 && head[2] == 0 && head[3] == 0 && head[4] == 0x06) {
            data = MeterPlayer.hex("00 01 00000000");
            head[5] = 6;
        } else if (head[4] == 0x34) {
            head[5] = 3;
            data = MeterPlayer.hex("0100 0200 0300");
        } else {
            // & 0xFF reads the byte as 0..255. Lengths 26, 7 and 2 get fixed replies, and any
            // other length gets that many zero bytes.
            int length = head[5] & 0xFF;
            data = length == 26 ? MeterPlayer.hex("00 08 3930000000 50C3000000 17930000 39300000 00000000 6400")
                    : length == 7 ? clock() : length == 2 ? MeterPlayer.hex("00 08") : new byte[length];
        }
        // copyOf pads the head with zeros to the full size, and arraycopy then fills the padding
        // with the data.
        byte[] area = Arrays.copyOf(head, head.length + data.length);
        System.arraycopy(data, 0, area, head.length, data.length);
        // Always a single reply frame for each request.
        return new byte[][]{MeterPlayer.frame(address, 0x82, 0x00, area)};
    }

    /** Main with the saved meter in range and its not-read dates loaded; the service run as the system runs it. */
    private MainActivity mainWithMeter(String name, String mac) throws Exception {
        MeterPlayer meter = new MeterPlayer(name, mac);
        // The answer function builds every reply from this meter's number and the incoming frame.
        meter.answer = frame -> answer(name, frame);
        saveMeter(name, mac);
        MainActivity main = openMain().get();
        // Service starts queued by main are delivered only once the not-read dates are loaded.
        assertTrue(await(() -> GlobalDataUtils.getInstance().getDayFreezeList() != null, 5000));
        host.deliverServiceStarts();
        return main;
    }

    /** The read button pressed on the main screen. */
    private MainActivity readMeter(String name, String mac) throws Exception {
        MainActivity main = mainWithMeter(name, mac);
        // The read button is found by its text. The second delivery runs the service start the
        // read requested.
        click(main, R.string.ReadMeterData);
        host.deliverServiceStarts();
        return main;
    }

    @Test
    public void j5_readingTheMeterStoresAndShowsItsReply() throws Exception {
        MainActivity main = readMeter("500000000005", "00:00:00:00:00:05");
        // "1.00" appears once the reply is parsed and shown, which marks the read as finished.
        assertTrue(await(() -> "1.00".equals(text(main.getWindow().getDecorView(), R.id.tv_month_used)), 8000));
        View root = main.getWindow().getDecorView();
        assertEquals("500.00", text(root.findViewById(R.id.tb_total_purchase), R.id.tv_top));
        assertEquals("123.45", text(root.findViewById(R.id.tb_total_used), R.id.tv_top));
        // The stored type 5 record for this address now holds the parsed values, kept as the same
        // two-decimal strings.
        BleMeter stored = onIo(() -> new BleMeterRepository().findOneMeterReadRecord(5, "00:00:00:00:00:05"));
        assertEquals("500000000005", stored.getBleName());
        assertEquals("123.45", stored.getTotalUsed());
        assertEquals("1.00", stored.getCurMonthUsed());
    }

    @Test
    public void j6_aTwentyDigitTokenGoesToTheMeterAndItsAnswerIsShown() throws Exception {
        MainActivity main = mainWithMeter("600000000006", "00:00:00:00:00:06");
        click(main, R.string.RechargeTokenTitle);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ExEditText) dialog.findViewById(R.id.et_token)).setText("12345678901234567890");
        // Twenty digits pass the input checks, so the dialog closes and a service start is queued
        // for delivery.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        host.deliverServiceStarts();
        assertTrue(await(() -> ShadowToast.showedToast(host.app.getString(R.string.RechargeSuccess)), 8000));
    }

    @Test
    public void j7_dayFreezeRepliesAreUploaded() throws Exception {
        // Counting earlier uploads first lets the search skip bodies sent before this read.
        int before = AppStart.server.getDailyFrozenBodies().size();
        readMeter("700000000007", "00:00:00:00:00:07");
        String yesterday = java.time.LocalDate.now().minusDays(1).toString();
        // An upload body must name the meter in quotes and carry yesterday's date in LocalDate's
        // year-month-day form.
        assertTrue(await(() -> AppStart.server.getDailyFrozenBodies().stream().skip(before)
                .anyMatch(body -> body.contains("\"700000000007\"") && body.contains(yesterday)), 10000));
    }

    @Test
    public void j8_bluetoothBroadcastsReachServiceAndMain() throws Exception {
        String mac = "00:00:00:00:00:08";
        store(reading("80000008", mac, "1", "2024-01-01 10:00:00"));
        saveMeter("80000008", mac);
        MainActivity main = openMain().get();
        host.deliverServiceStarts();
        // The first reading ("1") is shown before any broadcast.
        assertTrue(await(() -> "1".equals(text(main.getWindow().getDecorView(), R.id.tv_month_used)), 5000));
        // A newer reading is stored while main is open. It should appear only after main reloads.
        store(reading("80000008", mac, "2", "2024-03-01 10:00:00"));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Three broadcasts must give exactly the two state codes 1 and 4. The disconnect of an
        // unrelated device adds none.
        host.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("00:00:00:00:00:99")));
        host.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        host.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(mac)));
        idle();
        assertEquals(Arrays.asList(1, 4), bleStates);
        // The reload after the saved meter's disconnect shows the newer reading.
        assertTrue(await(() -> "2".equals(text(main.getWindow().getDecorView(), R.id.tv_month_used)), 5000));
    }

    @Test
    public void j9_backTwiceLeavesTheAppAndStopsTheService() {
        ActivityController<MainActivity> main = openMain();
        // The first back press only shows the exit toast.
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(host.app.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        // The security manager in place is kept so it can be put back in finally.
        SecurityManager before = System.getSecurityManager();
        // A one-element array, because the anonymous class can only write to a final variable's
        // contents; -1 means exit was never called.
        int[] exit = {-1};
        // checkPermission allows everything else. checkExit records the status and throws, so
        // System.exit cannot end the JVM; the exception is caught below.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        // Status 0, a finishing activity and, after destroy, a stop request for BleService.
        assertEquals(0, exit[0]);
        assertTrue(main.get().isFinishing());
        main.pause().stop().destroy();
        assertEquals(BleService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
    }

    /** J20, the older update check, from the settings the start writes: it finds the newer version and downloads it. */
    @Test
    public void olderCheckOffersAndDownloadsTheNewerVersion() throws Exception {
        java.io.File apk = new java.io.File(AppStart.server.getFolder(), "com.ralbetro.aquasaasble-3-1.1.0.apk");
        byte[] bytes = new byte[150_000];
        new java.util.Random(3).nextBytes(bytes);
        // Version 3, filled with random bytes seeded with 3, so the content can be compared after
        // the download.
        java.nio.file.Files.write(apk.toPath(), bytes);
        // The install-unknown-apps check answers true, so the older flow is not stopped by that
        // permission.
        shadowOf(host.app.getPackageManager()).setCanRequestPackageInstalls(true);
        Activity activity = host.track(Robolectric.buildActivity(Activity.class).setup()).get();
        // OnAppUpdateListener callbacks as strings; the list is also used as the failure message.
        List<String> old = new ArrayList<>();
        try {
            new AppUpdateManager(activity, new OnAppUpdateListener() {
                public void startCheckUpdate() { old.add("start"); }
                public void checkUpdateError(String m) { old.add("error " + m); }
                public void checkUpdateFinished() { old.add("finished"); }
                public void finishedDialog(boolean b) { old.add("dialog " + b); }
                public void showAppNeedUpdate(boolean b) { old.add("need " + b); }
            }).queryAppInfoFromServer();
            assertTrue(old.toString(), await(() -> old.contains("need true"), 8000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof UpdateAppDialogForOld);
            DownloadProgressBar bar = dialog.findViewById(R.id.progress_bar);
            bar.performClick();
            // Waits for the bar to reach state 3 before reading the finished file.
            assertTrue(await(() -> bar.getCurrentState() == 3, 8000));
            DownloadTask task = OkHttpDownload.getInstance().getTask(AppStart.server.getBaseUrl() + "files/" + apk.getName());
            assertArrayEquals(bytes, java.nio.file.Files.readAllBytes(new java.io.File(task.progress.filePath).toPath()));
            task.remove(true);
        } finally {
            apk.delete();
        }
    }

    @Test
    public void tokenInputIsCheckedBeforeAnythingIsSent() throws Exception {
        // Only a saved device; no MeterPlayer is created, and nothing should be sent.
        saveMeter("60000016", "00:00:00:00:00:16");
        MainActivity main = openMain().get();
        // The condition never holds, so this just waits 300 ms while draining the looper; the
        // result is ignored.
        await(() -> false, 300);
        // Clearing earlier starts means the final null check sees only starts caused by the
        // dialog.
        shadowOf(host.app).clearStartedServices();
        click(main, R.string.RechargeTokenTitle);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ExEditText token = dialog.findViewById(R.id.et_token);
        View confirm = dialog.findViewById(R.id.tv_confirm);
        // A blank entry and tokens of 19 and 21 digits. A blank one (empty after trim) gets
        // PleaseInputToken, the others TokenInputLengthNotMatch, and the dialog stays open each
        // time.
        for (String input : new String[]{"  ", "1234567890123456789", "123456789012345678901"}) {
            token.setText(input);
            confirm.performClick();
            idle();
            assertEquals(host.app.getString(input.trim().isEmpty() ? R.string.PleaseInputToken : R.string.TokenInputLengthNotMatch),
                    ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        dialog.findViewById(R.id.iv_close).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Closing after three rejected inputs has started no service.
        assertNull(shadowOf(host.app).getNextStartedService());
    }

    @Test
    public void aReadWithoutAnAnswerIsToldAsAParseFailure() {
        openMain();
        // A METER_USED parse result is posted directly with data "00000000" and no meter in range,
        // and main answers with the ParseFrameFail toast.
        EventBus.getDefault().post(new BleParseBean(new ParseCommand(ExecuteCommand.BuildType.METER_USED, "00000000", "100000000001")));
        idle();
        assertEquals(host.app.getString(R.string.ParseFrameFail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blueConnectEventReloadsOnlyForAnotherMeter() throws Exception {
        String macA = "00:00:00:00:00:0A";
        String macB = "00:00:00:00:00:0B";
        store(reading("0000000A", macA, "3", "2024-01-01 10:00:00"), reading("0000000B", macB, "4", "2024-01-01 10:00:00"));
        saveMeter("0000000A", macA);
        MainActivity main = openMain().get();
        assertTrue(await(() -> GlobalDataUtils.getInstance().getDayFreezeList() != null, 5000));
        ReadFreezeData datesA = GlobalDataUtils.getInstance().getDayFreezeList();
        // A connect event for the meter already loaded must leave the very same dates object;
        // assertSame checks identity, not equality.
        EventBus.getDefault().post(new BlueConnectEvent(new BlueBean("0000000A", macA, -50, 0, true, null)));
        idle();
        assertSame(datesA, GlobalDataUtils.getInstance().getDayFreezeList());
        // A connect event for another meter reloads its dates and its screen values.
        EventBus.getDefault().post(new BlueConnectEvent(new BlueBean("0000000B", macB, -50, 0, true, null)));
        assertTrue(await(() -> GlobalDataUtils.getInstance().getDayFreezeList() != null
                && "0000000B".equals(GlobalDataUtils.getInstance().getDayFreezeList().getMeterNo()), 5000));
        assertEquals("0000000B", text(main.getWindow().getDecorView(), R.id.tv_meter_number));
        assertEquals("4", text(main.getWindow().getDecorView(), R.id.tv_month_used));
    }

    @Test
    public void theNewestReadingOfTheMeterIsChosen() throws Exception {
        String mac = "00:00:00:00:00:0C";
        BleMeterRepository repository = new BleMeterRepository();
        // Three type 5 readings with different read times, plus a type 0 record with the latest
        // time of all. The newest type 5 reading, "new", is chosen, and the type 0 record is
        // ignored.
        store(reading("0000000C", mac, "old", "2024-01-01 10:00:00"), reading("0000000C", mac, "new", "2024-05-01 10:00:00"),
                reading("0000000C", mac, "older", "2023-12-01 10:00:00"),
                new BleMeter(0, 0, "0000000C", mac, "", "", "", "", "", "other type", "", 0, "", "2025-01-01 10:00:00"));
        assertEquals("new", onIo(() -> repository.findOneMeterReadRecord(5, mac)).getCurMonthUsed());
        // An address with no records gives null.
        assertNull(onIo(() -> repository.findOneMeterReadRecord(5, "00:00:00:00:00:0D")));
        saveMeter("0000000D", "00:00:00:00:00:0D");
        // After saveMeter, the same query returns a record named after the device with an empty
        // read time, so saving the device alone creates one.
        BleMeter connected = onIo(() -> repository.findOneMeterReadRecord(5, "00:00:00:00:00:0D"));
        assertEquals("0000000D", connected.getBleName());
        assertEquals("", connected.getReadTime());
    }
}
