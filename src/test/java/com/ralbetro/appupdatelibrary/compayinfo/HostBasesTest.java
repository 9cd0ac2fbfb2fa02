/*
 * Robolectric tests that drive the login, change-password, settings and splash screens through
 * small subclasses nested here; each subclass fills in only the hooks the base leaves open and
 * records what the base calls. Each test opens screens with buildActivity(...).setup(), clicks
 * views by id, then checks toasts, started intents, values saved through OperateSPUtils and the
 * server URL held by UpdateInitializer. setUp initialises UpdateInitializer and finishes every
 * screen on the ActivityStackManager stack before each test, because tests share the application
 * and its stored state. Popups are found as the newest Dialog after the main looper has run its
 * queued tasks.
 */
package com.ralbetro.appupdatelibrary.compayinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ralbetro.appupdatelibrary.ActivityStackManager;
import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.UpdateInitializer;
import com.ralbetro.appupdatelibrary.compayinfo.login.BaseLoginActivity;
import com.ralbetro.appupdatelibrary.compayinfo.login.BaseLoginActivity2;
import com.ralbetro.appupdatelibrary.constants.IpChangeEvent;
import com.ralbetro.appupdatelibrary.db.OperateSPUtils;
import com.ralbetro.appupdatelibrary.db.entity.LoginInfo;
import com.ralbetro.appupdatelibrary.utils.DateUtils;
import com.ralbetro.appupdatelibrary.widget.LeftTextViewRightEditView2;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * J18, J21 and J28: the bases that host apps subclass, each held by a subclass here as a host app
 * would, and the widgets they build with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w400dp-h1400dp")
public class HostBasesTest {
    /**
     * The shared Robolectric application; preferences written through OperateSPUtils carry over
     * between the steps of a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Stores whatever the base passes to openMainActivity; its executeLogin reports null when the
     * password is empty and "token:" plus the account otherwise, so the test can see which value
     * the base hands on.
     */
    public static class HostLogin extends BaseLoginActivity<String> {
        String opened;
        @Override protected void openMainActivity(String data) { opened = data; }
        @Override protected String getSaveAccount() { return OperateSPUtils.getLoginAccount(); }
        @Override protected String getSavePassword() { return OperateSPUtils.getLoginPassword(); }
        @Override protected void executeLogin() { showLoginResult(getPassword().isEmpty() ? null : "token:" + getAccount()); }
        @Override public void showVerityCode(String code) { }
        @Override public void retryRefreshVerityCode() { }
        @Override public int getLoginModel() { return 0; }
        @Override public int getAreaCode() { return 0; }
        @Override public String getVerityCode() { return ""; }
    }

    public static class HostLogin2 extends BaseLoginActivity2<String> {
        /**
         * Writes a fixed code into the base's tvVerityCode, so the test can tell that the base
         * called this hook.
         */
        @Override protected void onCodeClickChange() { tvVerityCode.setText("1234"); }
        String shownCode() { return tvVerityCode.getText().toString(); }
        @Override protected void openMainActivity(String data) { }
        @Override protected String getSaveAccount() { return OperateSPUtils.getLoginAccount(); }
        @Override protected String getSavePassword() { return OperateSPUtils.getLoginPassword(); }
        /**
         * Mode and area code come from the same preferences the test sets, so the screen starts in
         * the mode written before it opens.
         */
        @Override protected int getSelectAreaCode() { return OperateSPUtils.getSelectDialCode(); }
        @Override protected int getLoginMode() { return OperateSPUtils.getLoginMode(); }
        @Override protected void executeLogin() { }
        @Override public void showVerityCode(String code) { }
        @Override public void retryRefreshVerityCode() { }
        @Override public int getLoginModel() { return getLoginMode(); }
        @Override public int getAreaCode() { return getSelectAreaCode(); }
        @Override public String getVerityCode() { return etCode.getText().toString(); }
    }

    public static class HostChangePwd extends BaseChangPwdActivity {
        String request;
        /**
         * Joins both passwords with ">" so one string shows what the base passed after its checks.
         */
        @Override protected void executeChangeRequest(String oldPwd, String newPwd) { request = oldPwd + ">" + newPwd; }
    }

    public static class HostSettings extends BaseSettingsActivity {
        /**
         * Each hook appends its name, so the string records which hooks ran and in what order.
         */
        String opened = "";
        @Override protected void onIpChange() { opened += "ipChange;"; }
        @Override protected void openUserInfoActivity() { opened += "userInfo;"; }
        @Override protected void openChangePwdActivity() { opened += "changePwd;"; }
    }

    public static class HostSplash extends BaseSplashActivity {
        boolean skipped;
        /**
         * With no update check and no finish, the test can see the skip hook run while the screen
         * stays open.
         */
        @Override protected boolean needCheckUpdate() { return false; }
        @Override protected boolean needFinishThisActivity() { return false; }
        @Override protected void executeSkipBusiness() { skipped = true; }
    }

    @Before
    public void setUp() {
        UpdateInitializer.getInstance().init(app);
        ActivityStackManager.getInstance().finishedApp(); // screens left open by earlier tests
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so views are laid
        // out and clickable; a null intent opens the class with a plain explicit intent.
        return Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent).setup().get();
    }

    /**
     * The row widgets wrap an EditText with id et; this writes into it directly.
     */
    private static void type(View loginEditView, String text) {
        ((EditText) loginEditView.findViewById(R.id.et)).setText(text);
    }

    private static void idle() {
        // Robolectric holds posted main-thread work until the looper is idled; this runs
        // everything queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The XPopup stand-in shows each popup in a Dialog of its own. */
    private static View popupRoot() {
        // The looper is idled first because the popup may be shown by a queued task, and no dialog
        // would exist before that.
        idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void loginFillsTheSavedAccountEditsTheServerAndChecksTheClock() {
        // The saved account and password are what the login screen should prefill.
        OperateSPUtils.setLoginInfo(new LoginInfo("alice", "secret", true, System.currentTimeMillis(), 3600, "tok"));
        HostLogin login = open(HostLogin.class, null);
        assertEquals("alice", ((EditText) login.findViewById(R.id.et_account).findViewById(R.id.et)).getText().toString());

        // The server address dialog: field checks, then the changed address is saved and announced.
        login.findViewById(R.id.tv_server_time).performClick();
        // Clicking the server time row opens the address dialog, read here from the newest
        // dialog's window.
        View dialog = popupRoot();
        View port = dialog.findViewById(R.id.et_port);
        assertEquals("21005", ((EditText) port.findViewById(R.id.et)).getText().toString());
        // 70000 is above the largest TCP port, 65535, so saving is refused with the
        // InputPortNotValid toast.
        type(port, "70000");
        dialog.findViewById(R.id.tv_save).performClick();
        assertEquals(app.getString(R.string.InputPortNotValid), ShadowToast.getTextOfLatestToast());
        type(dialog.findViewById(R.id.et_protocol), "");
        dialog.findViewById(R.id.tv_save).performClick();
        assertEquals(app.getString(R.string.InputProtocol), ShadowToast.getTextOfLatestToast());
        type(dialog.findViewById(R.id.et_protocol), "http");
        type(dialog.findViewById(R.id.et_ip), "127.0.0.1");
        type(port, "8081");
        type(dialog.findViewById(R.id.et_path), "api");
        assertEquals("http://127.0.0.1:8081/api", ((TextView) dialog.findViewById(R.id.tv_full_address)).getText().toString());
        dialog.findViewById(R.id.tv_save).performClick();
        assertEquals("http://127.0.0.1:8081/api", UpdateInitializer.getInstance().getAppServerBaseUrl());

        // The prefilled password is not empty, so HostLogin reports "token:alice", and the base
        // opens the main screen and finishes the login.
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("token:alice", login.opened);
        assertTrue(login.isFinishing());

        // Logging out from a screen opens the login and closes the rest; those screens open again later.
        HostSettings settings = open(HostSettings.class, null);
        // A logout from the settings screen starts HostLogin and finishes the screens open at the
        // time.
        BaseLoginActivity.openAndFinish(settings, HostLogin.class);
        assertTrue(settings.isFinishing());
        assertEquals(HostLogin.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // A screen opened after the call is not finished, so the finish reaches only screens
        // already open.
        assertFalse(open(HostSettings.class, null).isFinishing());

        // Opened with a server time 30 minutes off the device clock: the clock warning opens.
        String serverTime = DateUtils.getDetailDate(System.currentTimeMillis() - 30 * 60_000L);
        // The server time lies 30 minutes behind the device clock, beyond the range passed as
        // errorRangeTime (5), so the login screen starts the clock warning.
        Intent intent = new Intent(app, HostLogin.class).putExtra("serverDate", serverTime).putExtra("errorRangeTime", 5);
        login = open(HostLogin.class, intent);
        Intent warning = shadowOf(login).getNextStartedActivity();
        assertEquals(ShowTimeAtypismActivity.class.getName(), warning.getComponent().getClassName());
        ShowTimeAtypismActivity clock = open(ShowTimeAtypismActivity.class, warning);
        assertFalse(clock.isFinishing());
        // The warning shows the server time in the format DateUtils.formatDetailDate gives.
        assertEquals(DateUtils.formatDetailDate(serverTime), ((TextView) clock.findViewById(R.id.tv_server_time)).getText().toString());
        clock.findViewById(R.id.tv_setting).performClick();
        assertEquals(android.provider.Settings.ACTION_DATE_SETTINGS, shadowOf(clock).getNextStartedActivity().getAction());
        // Within the range the warning closes itself.
        warning.putExtra("serverTime", DateUtils.getCurrentDetailDate());
        // The same intent now also carries a serverTime of the current time; with that, the
        // warning is finishing right after setup.
        assertTrue(open(ShowTimeAtypismActivity.class, warning).isFinishing());
    }

    @Test
    public void autoLoginOnlyWhileTheTokenHasNotExpired() {
        long now = System.currentTimeMillis();
        OperateSPUtils.setLoginInfo(new LoginInfo("alice", "secret", true, now, 3600, "tok"));
        // Only the first record allows auto login; each later one fails on its own change: an
        // earlier time with 0, an empty token, or false as the third argument.
        assertTrue(OperateSPUtils.checkCanAutoLogin());
        OperateSPUtils.setLoginInfo(new LoginInfo(null, null, true, now - 7200_000L, 0, null));
        assertFalse(OperateSPUtils.checkCanAutoLogin());
        OperateSPUtils.setLoginInfo(new LoginInfo(null, null, true, now, 0, ""));
        assertFalse(OperateSPUtils.checkCanAutoLogin());
        OperateSPUtils.setLoginInfo(new LoginInfo(null, null, false, now, 0, "tok"));
        assertFalse(OperateSPUtils.checkCanAutoLogin());
    }

    @Test
    public void login2SwitchesModeKeepingOnlyAFittingAccountAndPicksTheCountryCode() {
        // Mobile mode with an email-like saved account: the account does not fit the mode, so the
        // field starts empty.
        OperateSPUtils.setLoginMode(OperateSPUtils.MODE_MOBILE);
        OperateSPUtils.setSelectDialCode(86);
        OperateSPUtils.setLoginInfo(new LoginInfo("alice@mail.example", "secret", false, 0, 0, null));
        HostLogin2 login = open(HostLogin2.class, null);
        View user = login.findViewById(R.id.et_username);
        TextView label = login.findViewById(R.id.tv_label);
        assertEquals(app.getString(R.string.PhoneLogin), label.getText().toString());
        assertEquals("", ((EditText) user.findViewById(R.id.et)).getText().toString());

        // Switching to email mode saves the mode, relabels the screen and restores the saved email
        // account.
        login.findViewById(R.id.tv_login_model).performClick();
        assertEquals(OperateSPUtils.MODE_EMAIL, OperateSPUtils.getLoginMode());
        assertEquals(app.getString(R.string.EmailLogin), label.getText().toString());
        assertEquals("alice@mail.example", ((EditText) user.findViewById(R.id.et)).getText().toString());

        // A phone number typed in email mode stays when switching back to mobile, since it fits
        // that mode.
        type(user, "13800000000");
        login.findViewById(R.id.tv_login_model).performClick();
        assertEquals("13800000000", ((EditText) user.findViewById(R.id.et)).getText().toString());

        // The area code opens the country list; picking a row saves its dial code.
        user.findViewById(R.id.ll_area_code).performClick();
        // The area code opens the country list as a popup; more than 100 rows are expected.
        ListView list = popupRoot().findViewById(R.id.lv_country_code);
        assertTrue(list.getAdapter().getCount() > 100);
        // Scans for the FR row; picking it must store France's dial code, 33.
        int row = 0;
        while (!((com.ralbetro.appupdatelibrary.utils.country.CountryCode) list.getAdapter().getItem(row)).getCode().equalsIgnoreCase("FR")) row++;
        list.performItemClick(null, row, row);
        assertEquals(33, OperateSPUtils.getSelectDialCode());

        // A click on the verification code calls onCodeClickChange, which writes 1234.
        login.findViewById(R.id.tv_verity_code).performClick();
        assertEquals("1234", login.shownCode());
    }

    @Test
    public void changePasswordChecksTheFieldsThenHandsOnTheRequest() {
        HostChangePwd screen = open(HostChangePwd.class, null);
        EditText old = screen.findViewById(R.id.et_old_password);
        EditText pwd = screen.findViewById(R.id.et_new_password);
        EditText again = screen.findViewById(R.id.et_new_password_again);
        View confirm = screen.findViewById(R.id.btn_execute);
        // Each click shows the first failing check: old password, then new password, then the
        // mismatch.
        confirm.performClick();
        assertEquals(app.getString(R.string.InputOldPWD), ShadowToast.getTextOfLatestToast());
        old.setText("old1");
        pwd.setText("new1");
        confirm.performClick();
        assertEquals(app.getString(R.string.InputNewPWD), ShadowToast.getTextOfLatestToast());
        again.setText("new2");
        confirm.performClick();
        assertEquals(app.getString(R.string.PasswordNotSame), ShadowToast.getTextOfLatestToast());
        // A mismatch clears both new-password fields and sends no request.
        assertEquals("", pwd.getText().toString());
        assertEquals("", again.getText().toString());
        assertNull(screen.request);
        pwd.setText("new1");
        // Spaces around the repeated password still match "new1", and the request carries the new
        // password field as typed.
        again.setText(" new1 ");
        confirm.performClick();
        assertEquals("old1>new1", screen.request);
    }

    @Test
    public void settingsRowsOpenTheirScreensAndAnAddressChangeReachesTheHost() {
        // A plain host activity starts the settings screen through openSetting, whose intent
        // carries the user name and title.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BaseSettingsActivity.openSetting(host, HostSettings.class, "alice", "Engineer");
        Intent intent = shadowOf(host).getNextStartedActivity();
        HostSettings settings = open(HostSettings.class, intent);
        assertEquals("alice", ((TextView) settings.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("V1.0.0", ((TextView) settings.findViewById(R.id.tv_VersionName)).getText().toString());

        settings.findViewById(R.id.tl_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.tl_about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.tl_user_info).performClick();
        // The user info and change password rows call host hooks instead of starting screens.
        settings.findViewById(R.id.tl_change_pwd).performClick();
        assertEquals("userInfo;changePwd;", settings.opened);

        // The server row opens the app-server editor; saving a new address reaches the host.
        settings.findViewById(R.id.tl_set_server).performClick();
        Intent editor = shadowOf(settings).getNextStartedActivity();
        // The server row starts IpPortSetActivity; a new address is typed and saved.
        IpPortSetActivity screen = open(IpPortSetActivity.class, editor);
        ((EditText) screen.findViewById(R.id.et_server_address)).setText("http://127.0.0.1:21006");
        screen.findViewById(R.id.tv_save).performClick();
        // Idled so the queued change notice reaches HostSettings before the checks.
        idle();
        assertEquals("http://127.0.0.1:21006", UpdateInitializer.getInstance().getAppServerBaseUrl());
        assertEquals("userInfo;changePwd;ipChange;", settings.opened);
        // An IpChangeEvent(false) leaves the host untouched: "ipChange;" appears only once.
        EventBus.getDefault().post(new IpChangeEvent(false));
        idle();
        assertEquals("userInfo;changePwd;ipChange;", settings.opened);
    }

    @Test
    public void splashKeptOpenStillMovesOn() {
        // All four permissions are granted up front, so the splash asks for none and goes on to
        // its delayed step.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        HostSplash splash = open(HostSplash.class, null);
        // Three seconds of main-looper time let the splash's delayed work run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.skipped);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void rowWidgetTellsItsListenerOfTypedText() {
        LeftTextViewRightEditView2 row = new LeftTextViewRightEditView2(app);
        StringBuilder heard = new StringBuilder();
        // The listener receives the text as it is typed; appending shows exactly what arrived.
        row.setOnTextChangeListener(heard::append);
        ((EditText) row.findViewById(R.id.et_right)).setText("42");
        assertEquals("42", heard.toString());
    }
}
