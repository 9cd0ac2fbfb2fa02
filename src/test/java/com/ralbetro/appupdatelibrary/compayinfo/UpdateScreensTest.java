/*
 * Drives the library's about, company profile, web page, server address and feedback screens
 * through Robolectric. Each screen is opened by its Intent and its views are clicked, then the
 * test checks which Intents were started, which toasts appeared and what was saved, announced or
 * mailed. setUp initializes the library and finishes activities left on the stack. It also makes
 * paused AsyncTasks run on the calling thread and registers this object on the default EventBus,
 * so onIpChange collects every IpChangeEvent; tearDown unregisters it. The tall qualifier gives
 * the RecyclerView room to lay out all eight about rows, since findViewHolderForAdapterPosition
 * only finds rows that were laid out.
 */
package com.ralbetro.appupdatelibrary.compayinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.ralbetro.appupdatelibrary.ActivityStackManager;
import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.UpdateInitializer;
import com.ralbetro.appupdatelibrary.constants.IpChangeEvent;
import com.ralbetro.appupdatelibrary.db.OperateSPUtils;
import com.ralbetro.appupdatelibrary.db.entity.LoginInfo;
import com.ralbetro.appupdatelibrary.simpleupdate.CheckUpdateManager;
import com.ralbetro.stubserver.RecordingTransport;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Message;

/**
 * J15 about screens, J16 server address editor, J17 feedback mail: each opened by its Intent and
 * used as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w400dp-h1400dp")
public class UpdateScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in posting order, so in the address test index 0 is the save announcement and index 1
     * the back-key one.
     */
    private final List<IpChangeEvent> events = new ArrayList<>();

    /**
     * EventBus picks this method by its parameter type; it only receives events while the
     * registration from setUp is in place.
     */
    @Subscribe
    public void onIpChange(IpChangeEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        UpdateInitializer.getInstance().init(app);
        ActivityStackManager.getInstance().finishedApp(); // screens left open by earlier tests
        // With Runnable::run as executor, AsyncTask background work runs synchronously where it is
        // started, leaving only the results posted to the main looper for idle() to deliver.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registered after init so that only events from the test's own actions are collected.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // A null intent means the plain launch Intent for the class; setup() runs the activity
        // through create, start and resume so its views exist.
        return Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent).setup().get();
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as RecyclerView layout passes, posted
        // AsyncTask results and the toasts they show.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent clickRow(Activity about, RecyclerView rc, int position) {
        // This throws if the row is not laid out, so callers idle() first.
        rc.findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity hands back and removes the oldest started Intent, or null when
        // the click started nothing; rows 5 and 6 rely on that null.
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void aboutUsRowsDoWhatTheySetOutAndTheWebPageLoads() {
        AboutUsActivity about = open(AboutUsActivity.class, null);
        RecyclerView rc = about.findViewById(R.id.rc_about);
        idle();
        // Rows are: 0 a header with the close button, 1 profile, 2 website, 3 phone, 4 mail, 5 and
        // 6 without an action, 7 about the app.
        assertEquals(8, rc.getAdapter().getItemCount());
        TextView phoneValue = rc.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_value);
        assertEquals("+00-000-00000000", phoneValue.getText().toString());

        assertEquals(CompanyProfileActivity.class.getName(), clickRow(about, rc, 1).getComponent().getClassName());
        Intent web = clickRow(about, rc, 2);
        assertEquals(CompanyWebViewActivity.class.getName(), web.getComponent().getClassName());
        Intent dial = clickRow(about, rc, 3);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+00-000-00000000", dial.getDataString());
        Intent chooser = clickRow(about, rc, 4);
        // The mail row starts a chooser, so the SENDTO Intent itself is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:sales@company.example", mail.getDataString());
        assertNull(clickRow(about, rc, 5)); // WhatsApp: nothing
        assertNull(clickRow(about, rc, 6)); // WeChat: nothing
        assertEquals(AboutAppActivity.class.getName(), clickRow(about, rc, 7).getComponent().getClassName());

        // The website row's page, and the profile's two links, open in the web page screen.
        CompanyWebViewActivity page = open(CompanyWebViewActivity.class, web);
        // The Intent captured from the website row is reused to open the page screen, so whatever
        // it carries decides the URL loaded.
        WebView webView = page.findViewById(R.id.web_view);
        // The expected URL is the official_websiteURL string resource.
        assertEquals(app.getString(R.string.official_websiteURL), shadowOf(webView).getLastLoadedUrl());
        CompanyProfileActivity profile = open(CompanyProfileActivity.class, null);
        profile.findViewById(R.id.iv_facebook).performClick();
        // The Intent started by the profile's social link button opens a fresh page screen the
        // same way.
        page = open(CompanyWebViewActivity.class, shadowOf(profile).getNextStartedActivity());
        assertEquals("https://social.example/company", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Row 0's close button finishes the about screen itself.
        rc.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_finish).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void aboutAppShowsVersionAndChecksForUpdatesOnTheServer() throws Exception {
        // The server serves files from a temporary folder; it is stopped in finally so a failed
        // assertion does not leave it listening.
        StubHttpServer server = new StubHttpServer(tmp.newFolder()).start();
        try {
            // The server holds this app at its own version code (1): no newer version.
            new File(server.getFolder(), app.getPackageName() + "-1.apk").createNewFile();
            // The CheckUpdateManager singleton is configured with the server's getNewestFile
            // address before the about-app screen is opened.
            CheckUpdateManager.getUpdateManager().setAppType(CheckUpdateManager.APP_TYPE_END_USER)
                    .setFileUrl(server.getBaseUrl() + "getNewestFile").setAppName("AquaBlue");
            AboutAppActivity about = open(AboutAppActivity.class, null);
            assertEquals("v1.0.0", ((TextView) about.findViewById(R.id.id_txt_version)).getText().toString());
            assertTrue(((TextView) about.findViewById(R.id.tv_copy)).getText().toString().endsWith(" Laison. All Rights Reserved."));

            about.findViewById(R.id.update_item).performClick();
            // The update check has already run synchronously on the overridden executor; idle()
            // delivers its posted result and toast.
            idle();
            // With the server's version equal to the app's, the check reports through the
            // NewAppVersion string.
            assertEquals(app.getString(R.string.NewAppVersion), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void serverAddressIsCheckedSavedAndAnnounced() {
        // The setType extra chooses which address the screen edits; TYPE_UPDATE_ADDRESS selects
        // the update server.
        Intent intent = new Intent(app, IpPortSetActivity.class).putExtra("setType", IpPortSetActivity.TYPE_UPDATE_ADDRESS);
        IpPortSetActivity screen = open(IpPortSetActivity.class, intent);
        EditText address = screen.findViewById(R.id.et_server_address);
        // The field opens filled with the currently configured update server base URL.
        assertEquals(UpdateInitializer.getInstance().getUpdateServerBaseUrl(), address.getText().toString());

        // Whitespace only counts as empty, giving the "please input" toast rather than the
        // invalid-address one.
        address.setText("  ");
        screen.findViewById(R.id.tv_save).performClick();
        assertEquals(app.getString(R.string.PleaseInputAppUpdateAddress), ShadowToast.getTextOfLatestToast());

        // Three rejected shapes: a scheme missing its colon, two port separators, and a scheme
        // with no host; each shows IPAddressNotValid and empties the field.
        for (String bad : new String[]{"http//127.0.0.1", "127.0.0.1:80:80", "http://"}) {
            address.setText(bad);
            screen.findViewById(R.id.tv_save).performClick();
            assertEquals(bad, app.getString(R.string.IPAddressNotValid), ShadowToast.getTextOfLatestToast());
            assertEquals("", address.getText().toString());
        }
        // Failed saves keep the screen open and post no IpChangeEvent.
        assertFalse(screen.isFinishing());
        assertTrue(events.isEmpty());

        // The surrounding spaces are trimmed before checking and storing, as the reopened field
        // shows.
        address.setText(" http://127.0.0.1:9096 ");
        screen.findViewById(R.id.tv_save).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(events.get(0).getChangeState());
        // The full update URL is the saved base followed by the fixed path
        // /crm/forapp/appAutomaticUpgrade.
        assertEquals("http://127.0.0.1:9096/crm/forapp/appAutomaticUpgrade", UpdateInitializer.getInstance().getUpdateServerFullUrl());

        // Opening it again and leaving with back announces "no change".
        screen = open(IpPortSetActivity.class, intent);
        assertEquals("http://127.0.0.1:9096", ((EditText) screen.findViewById(R.id.et_server_address)).getText().toString());
        // Leaving by back without a change posts an event whose change state is false.
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertFalse(events.get(1).getChangeState());
    }

    @Test
    public void feedbackIsMailedWithTheAdviceAndTheResultIsReported() throws Exception {
        LoginInfo login = new LoginInfo();
        login.setAccount("alice");
        // The saved login account is what later appears in the mail subject.
        OperateSPUtils.setLoginInfo(login);
        // The recording transport keeps its state in static fields, so they are reset to keep an
        // earlier test's message from passing these checks.
        RecordingTransport.sent = null;
        RecordingTransport.refuse = false;

        FeedbackActivity feedback = open(FeedbackActivity.class, null);
        // With no advice typed, the screen only shows a toast and sends nothing.
        feedback.findViewById(R.id.btn_execute).performClick();
        assertEquals(app.getString(R.string.PleaseInputAdvice), ShadowToast.getTextOfLatestToast());
        assertNull(RecordingTransport.sent);

        ((EditText) feedback.findViewById(R.id.et_advice)).setText("The reading screen is slow");
        feedback.findViewById(R.id.btn_execute).performClick();
        // Sending runs on the synchronous executor; idle() delivers the result toast and the
        // finish.
        idle();
        Message mail = RecordingTransport.sent;
        assertEquals("The reading screen is slow", mail.getContent());
        assertTrue(mail.getSubject(), mail.getSubject().startsWith("Feedback from alice "));
        // Each feedback mail goes to three TO addresses.
        assertEquals(3, mail.getRecipients(Message.RecipientType.TO).length);
        assertEquals(app.getString(R.string.Successful), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());

        // refuse makes the transport fail the send, which the screen reports with SendFailed.
        RecordingTransport.refuse = true;
        feedback = open(FeedbackActivity.class, null);
        ((EditText) feedback.findViewById(R.id.et_advice)).setText("again");
        feedback.findViewById(R.id.btn_execute).performClick();
        idle();
        assertEquals(app.getString(R.string.SendFailed), ShadowToast.getTextOfLatestToast());
    }
}
