package com.ralbetro.aquasaasble;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ralbetro.stubserver.StubHttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start: plays the Android host for AquaBlue under Robolectric. The HTTP stand-in runs on
 * 127.0.0.1 and the app's server setting (the one IpPortSetActivity edits) points at it before the
 * application starts, as a previous run would have left it; SaasApp comes from the manifest, the
 * launcher activity from its intent, and each activity the app asks for is created in turn, as
 * the system would. Each screen reached is drawn to target/screens/&lt;Activity&gt;.png.
 * <pre>
 *   mvn -B -o test -Dtest=AppStart                       the app from its start
 *   mvn -B -o test -Dtest=AppStart -Dscreen=&lt;class&gt;      one screen, opened by an Intent
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStart {
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /** One stand-in for the whole run, as the app has one server. */
    static StubHttpServer server;

    Application app;
    private ServiceController<? extends Service> service;
    private final List<ActivityController<?>> activities = new ArrayList<>();

    /** Starts the stand-in, saves the server setting, then starts the app with its permissions granted. */
    @Before
    public void startHost() throws Exception {
        if (server == null) {
            server = new StubHttpServer(new File("target/stub-server")).start();
        }
        Path prefs = RuntimeEnvironment.getTempDirectory()
                .createIfNotExists("com.ralbetro.aquasaasble-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        // The update address in the code's form ("http://host:port"); the app's Retrofit address keeps its slash.
        String url = server.getBaseUrl();
        Files.write(prefs.resolve("UpdateAppSp.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>"
                + "<string name=\"appBaseUrlKey\">" + url + "</string><string name=\"updateBaseUrlKey\">"
                + url.substring(0, url.length() - 1) + "</string></map>").getBytes(StandardCharsets.UTF_8));
        // Retrofit picks its platform from the VM name; on Android its callbacks come on the main thread.
        new okhttp3.OkHttpClient();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    /** Ends what the host started: its activities and service, as when the process goes. */
    @After
    public void stopHost() {
        for (ActivityController<?> activity : activities) {
            if (!activity.get().isDestroyed()) {
                activity.get().finish();
                activity.pause().stop().destroy();
            }
        }
        if (service != null) service.destroy();
        idle();
    }

    <T extends ActivityController<?>> T track(T activity) {
        activities.add(activity);
        return activity;
    }

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "");
        Intent intent = screen.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (long wait = 8000; intent != null; wait = 1000) {
            snap(launch(intent));
            intent = nextActivity(wait);
        }
    }

    /** Creates, starts and resumes the activity the intent names. */
    Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = track(Robolectric.buildActivity(cls, intent).setup()).get();
        idle();
        return activity;
    }

    /** The next activity the app asked for, waiting up to the given time while the app runs. */
    Intent nextActivity(long millis) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** Hands every service start the app asked for to its service, creating it on the first. */
    void deliverServiceStarts() throws Exception {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (service == null) {
                service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Service.class), intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        idle();
    }

    Service service() {
        return service == null ? null : service.get();
    }

    /** Draws the activity's window into target/screens/&lt;name&gt;.png. */
    static void snap(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock following real time, until the condition holds or time is up. */
    static boolean await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }
}
