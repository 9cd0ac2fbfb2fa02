/*
 * Drives CheckUpdateManager.executeCheck against a local HTTP server and records each
 * CheckUpdateListener callback as a string, so tests can compare the exact callback order. setUp
 * points UpdateInitializer at the server, puts the manager in end-user mode with the server's
 * getNewestFile URL, and builds a plain Activity to host the dialogs. Versions are offered by
 * writing APK files named package, version number and version name joined by hyphens, optionally
 * with a ".txt" file of notes. Tests then read and click the latest dialog through ShadowDialog.
 * tearDown calls onDestroy on the manager before stopping the server.
 */
package com.ralbetro.appupdatelibrary.simpleupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.DownloadProgressBar;
import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.UpdateDownloadProgressService;
import com.ralbetro.appupdatelibrary.UpdateInitializer;
import com.ralbetro.appupdatelibrary.okhttp.model.Progress;
import com.ralbetro.appupdatelibrary.server.OkHttpDownload;
import com.ralbetro.appupdatelibrary.server.download.DownloadTask;
import com.ralbetro.appupdatelibrary.simpleupdate.utils.AppOperateEvent;
import com.ralbetro.stubserver.StubHttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * J2 (the splash's update check through CheckUpdateManager/CheckUpdateTask) against the stand-in
 * server; the app's own version is 1 (manifest versionCode). J20, the older check, is tested from
 * the start's settings with the app's jobs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateCheckTest {
    /**
     * Used to build APK file names. The failed-check test also expects it in the server's "No file
     * of" message.
     */
    private static final String PKG = "com.ralbetro.aquasaasble";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubHttpServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    /**
     * checkErrorMsg may receive a string resource id or a message object. Ids are resolved through
     * the activity, so expected lists compare readable text.
     */
    private final CheckUpdateListener listener = new CheckUpdateListener() {
        public void checkStart() { events.add("start"); }
        public void checkErrorMsg(Object m) { events.add("msg " + (m instanceof Integer ? activity.getString((Integer) m) : m)); }
        public void checkEnd(boolean b) { events.add("end " + b); }
        public void checkForceUpdate(boolean b) { events.add("force " + b); }
        public void checkAppNeedUpdate(boolean b) { events.add("need " + b); }
        public void cancelRegister(boolean b) { events.add("cancelRegister " + b); }
        public void completeRegister() { events.add("completeRegister"); }
    };

    @Before
    public void setUp() throws Exception {
        server = new StubHttpServer(tmp.newFolder("server")).start();
        // The base URL ends with a slash, as the "files/" and "getNewestFile" concatenations show.
        // The slash is stripped here for the two UpdateInitializer base URLs only.
        String base = server.getBaseUrl().substring(0, server.getBaseUrl().length() - 1);
        Application app = RuntimeEnvironment.getApplication();
        UpdateInitializer.getInstance().init(app);
        UpdateInitializer.getInstance().setAppServerBaseUrl(base);
        UpdateInitializer.getInstance().setUpdateServerBaseUrl(base);
        // End-user mode applies to every test; the agent test switches it and sets it back in a
        // finally block.
        CheckUpdateManager.getUpdateManager().setAppType(CheckUpdateManager.APP_TYPE_END_USER)
                .setFileUrl(server.getBaseUrl() + "getNewestFile").setAppName("AquaBlue");
        // setup() drives the activity to resumed, so dialogs can be shown on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The manager comes from a static getter and is reused by every test, so onDestroy runs
        // after each one, before the server goes away.
        CheckUpdateManager.getUpdateManager().onDestroy();
        server.stop();
    }

    /**
     * Seeding Random with the name's hash always gives the same 150_000 bytes for a given name.
     * The notes file is written only when notes is non-null.
     */
    private byte[] apk(String name, String notes) throws Exception {
        byte[] bytes = new byte[150_000];
        new Random(name.hashCode()).nextBytes(bytes);
        Files.write(new File(server.getFolder(), name).toPath(), bytes);
        if (notes != null) {
            Files.write(new File(server.getFolder(), name + ".txt").toPath(), notes.getBytes());
        }
        return bytes;
    }

    /**
     * Same 10-second poll as in the download tests, but with no extra drain after the loop.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Stops waiting at either an end event or "need true". A check that finds a newer version
     * reports need true and shows its dialog, and checkEnd comes only once the dialog is left.
     */
    private void check() throws InterruptedException {
        CheckUpdateManager.getUpdateManager().executeCheck(activity, listener);
        await(() -> events.stream().anyMatch(e -> e.startsWith("end") || e.equals("need true")));
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * dialog lacks the id.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void sameVersionOnTheServerEndsTheCheck() throws Exception {
        // Version number 1 equals the app's own version, so the check reports the NewAppVersion
        // message and no update needed, then ends with true.
        apk(PKG + "-1-1.0.0.apk", null);
        check();
        assertEquals(List.of("start", "msg " + activity.getString(R.string.NewAppVersion), "need false", "end true"), events);
    }

    /**
     * Receives events only while this instance is registered in the package-change test. It
     * records the package name and the operate type code.
     */
    @Subscribe
    public void onAppOperate(AppOperateEvent event) {
        events.add("app " + event.getPackageName() + " " + event.getOperateType());
    }

    /** The check registers the install receiver, which hands package changes to the splash over EventBus. */
    @Test
    public void packageChangesDuringTheCheckArePosted() throws Exception {
        // The check must run first, because it registers the receiver. With no APK written it ends
        // quietly.
        check();
        // Registering after the check means only the two broadcasts below can add "app" events.
        EventBus.getDefault().register(this);
        try {
            activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.ralbetro.lsapp")));
            activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.ralbetro.lsapp")));
            shadowOf(Looper.getMainLooper()).idle();
            // ADDED is expected as type 1 and REPLACED as type 3. Only the last two entries are
            // compared, because the check's own events come first.
            assertEquals(List.of("app com.ralbetro.lsapp 1", "app com.ralbetro.lsapp 3"), events.subList(events.size() - 2, events.size()));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedThenInstallIsOffered() throws Exception {
        // Both version 2 and version 1 are present, and the higher one is offered.
        byte[] bytes = apk(PKG + "-2-1.0.1.apk", "Faster meter reading");
        apk(PKG + "-1-1.0.0.apk", null);
        check();
        // No end event yet, because the check stays open while the dialog shows.
        assertEquals(List.of("start", "need true"), events);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateAppDialog && dialog.isShowing());
        assertEquals("AquaBlue", text(dialog, R.id.tv_title));
        assertEquals(activity.getString(R.string.Version) + "1.0.1", text(dialog, R.id.tv_app_versionName));
        // 150_000 bytes / 1024 / 1024 ≈ 0.143, shown with two decimals as "0.14Mb".
        assertEquals(activity.getString(R.string.Size) + "0.14Mb", text(dialog, R.id.tv_app_size));
        assertEquals("Faster meter reading", text(dialog, R.id.tv_app_update_content));

        // Clicking the bar starts the download of the offered file.
        DownloadProgressBar bar = dialog.findViewById(R.id.progress_bar);
        bar.performClick();
        String url = server.getBaseUrl() + "files/" + PKG + "-2-1.0.1.apk";
        // Waits for the bar to reach state 3, then looks up the task the click created, using its
        // file URL as the key.
        await(() -> bar.getCurrentState() == 3);
        DownloadTask task = OkHttpDownload.getInstance().getTask(url);
        assertEquals(Progress.FINISH, task.progress.status);
        assertArrayEquals(bytes, Files.readAllBytes(new File(task.progress.filePath).toPath()));

        // Cancel after the download closes the dialog, and only then does the check end with true
        // and report no forced update.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals(List.of("start", "need true", "end true", "force false"), events);
        task.remove(true);
    }

    /** Leaving the dialog while it downloads lets the download go on, shown by the notification service. */
    @Test
    public void downloadGoesOnInTheBackgroundWithANotification() throws Exception {
        byte[] bytes = apk(PKG + "-2-1.0.1.apk", null);
        // 30 ms per chunk keeps the download running long enough for the cancel button's text to
        // change while it is under way.
        server.setChunkDelayMs(30);
        check();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.progress_bar).performClick();
        TextView cancel = dialog.findViewById(R.id.btn_cancel);
        // The cancel button switches to the background-download text during the download. Clicking
        // it then ends the check, as the next line expects.
        await(() -> cancel.getText().toString().equals(activity.getString(R.string.backgroundDownload)));
        cancel.performClick();
        assertEquals(List.of("start", "need true", "end true", "force false"), events);
        // Robolectric records startService calls without creating the service, so the intent is
        // taken from the application shadow and run by hand below.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateDownloadProgressService.class.getName(), started.getComponent().getClassName());

        // Creates the service with that intent and delivers one start command. The delay is then
        // dropped so the download can finish.
        Robolectric.buildService(UpdateDownloadProgressService.class, started).create().startCommand(0, 1);
        server.setChunkDelayMs(0);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        String finished = activity.getString(R.string.DownloadFinished);
        // Completion is seen as a posted notification whose text is the DownloadFinished string.
        await(() -> shadowOf(nm).getAllNotifications().stream()
                .anyMatch(n -> finished.equals(n.extras.getCharSequence(Notification.EXTRA_TEXT))));
        DownloadTask task = OkHttpDownload.getInstance().getTask(server.getBaseUrl() + "files/" + PKG + "-2-1.0.1.apk");
        assertArrayEquals(bytes, Files.readAllBytes(new File(task.progress.filePath).toPath()));
        task.remove(true);
    }

    @Test
    public void noNetworkShowsCannotUpdateAndQuitEndsTheSplash() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the check show CannotUpdateDialog without calling the
        // server. No "start" event is recorded, and one idle is enough.
        shadowOf(cm).setActiveNetworkInfo(null);
        CheckUpdateManager.getUpdateManager().executeCheck(activity, listener);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CannotUpdateDialog && dialog.isShowing());
        assertEquals(activity.getString(R.string.PleaseCheckNetConnect), text(dialog, R.id.tv_reason));
        assertEquals(activity.getString(R.string.QuitApp), text(dialog, R.id.tv_cancel));
        // Quit ends the check with false, then reports cancelRegister false, and closes the
        // dialog.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals(List.of("end false", "cancelRegister false"), events);
        assertTrue(!dialog.isShowing());
    }

    /** A failed check (no file, no server) ends quietly in end-user mode with the server's or the transport's message. */
    @Test
    public void failedChecksEndWithTheirMessage() throws Exception {
        // No APK is written, so the server's message names the package. End-user mode still
        // reports need false and ends with true.
        check();
        assertEquals(List.of("start", "msg No file of " + PKG, "need false", "end true"), events);

        events.clear();
        // Second round with the server stopped. The transport's error text is not fixed, so only
        // its presence is checked.
        CheckUpdateManager.getUpdateManager().onDestroy();
        server.stop();
        check();
        assertEquals("end true", events.get(events.size() - 1));
        // "msg " is four characters, so a length over 4 means the message is not empty.
        assertTrue(events.get(1), events.get(1).startsWith("msg ") && events.get(1).length() > 4);
    }

    /** Agent mode: the answer has no status, so its errorCode counts: 3 asks to register, the device info is uploaded, the retry succeeds. */
    @Test
    public void agentCheckRegistersTheDeviceThenSucceeds() throws Exception {
        // A known ANDROID_ID lets the register dialog's device id be checked.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "866001");
        apk(PKG + "-1-1.0.0.apk", null);
        CheckUpdateManager.getUpdateManager().setAppType(CheckUpdateManager.APP_TYPE_AGENT);
        try {
            CheckUpdateManager.getUpdateManager().executeCheck(activity, listener);
            // Waits on the dialog type, because the events list holds no end-of-check entry
            // matching check()'s condition until registration.
            await(() -> ShadowDialog.getLatestDialog() instanceof RegisterDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(text(dialog, R.id.tv_device_id).contains("866001"));
            // Confirming ends the first check with false, then reports completeRegister. The retry
            // below finds version 1 and ends normally.
            dialog.findViewById(R.id.tv_confirm).performClick();
            assertEquals(List.of("start", "end false", "completeRegister"), events);

            events.clear();
            check();
            assertEquals(List.of("start", "msg " + activity.getString(R.string.NewAppVersion), "need false", "end true"), events);
        } finally {
            CheckUpdateManager.getUpdateManager().setAppType(CheckUpdateManager.APP_TYPE_END_USER);
        }
    }
}
