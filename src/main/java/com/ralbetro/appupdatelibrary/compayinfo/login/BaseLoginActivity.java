/*
 * An abstract login screen with account and password fields and a button to set the server
 * address. Subclasses supply the saved credentials, the login action and the screen opened on
 * success. A presenter drives the screen through LoginContract.View. The activity registers with
 * the activity stack and EventBus in initEvents and leaves both in onDestroy. When started with a
 * server date, it first opens the server-time screen.
 */
package com.ralbetro.appupdatelibrary.compayinfo.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.ActivityStackManager;
import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.compayinfo.ShowTimeAtypismActivity;
import com.ralbetro.appupdatelibrary.mvp.base.BaseActivity;
import com.ralbetro.appupdatelibrary.status.StatusBarUtils;
import com.ralbetro.appupdatelibrary.utils.StringUtils;
import com.ralbetro.appupdatelibrary.widget.LoginEditView;
import com.lxj.xpopup.XPopup;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.EmptyStackException;

public abstract class BaseLoginActivity<Result> extends BaseActivity implements View.OnClickListener, LoginContract.View<Result> {
    private LoginEditView etUsername;
    private LoginEditView etPassword;
    private TextView tvLogin;
    private TextView tvSetAddress;
    /**
     * These intent extra keys are shared by the four-argument openActivity, which writes them, and
     * initEvents, which reads them.
     */
    private static final String SERVER_DATE = "serverDate";
    private static final String ERROR_RANGE_TIME = "errorRangeTime";


    @Override
    protected int setLayoutId() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void initViews() {
        super.initViews();
        etUsername = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        tvLogin = findViewById(R.id.tv_login);
        tvSetAddress = findViewById(R.id.tv_server_time);
    }

    @Override
    protected void initEvents() {
        // The activity is pushed onto the shared stack here and popped in onDestroy, so every
        // screen that is created is also removed.
        ActivityStackManager.getInstance().pushActivity(this);
        registerEventBus();
        StatusBarUtils.immersive(this);
        setNeedOnKeyDown(true);

        String serverDate = getIntent().getStringExtra(SERVER_DATE);
        // When the extra is absent, the error range defaults to 1.
        int errorRangeTime = getIntent().getIntExtra(ERROR_RANGE_TIME, 1);
        // Only the four-argument openActivity passes a date. The plain launch leaves it null, so
        // the time screen is skipped.
        if (StringUtils.isNotBlank(serverDate)) {
            showSetTimeDialog(serverDate, errorRangeTime);
        }

        // Both fields are prefilled from the subclass's saved values before the click handlers are
        // attached.
        etUsername.setEditText(getSaveAccount());
        etPassword.setEditText(getSavePassword());

        tvLogin.setOnClickListener(this);
        tvSetAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 登录
        if (id == R.id.tv_login) {
            executeLogin();
        }
        // 设置服务器地址
        else if (id == R.id.tv_server_time) {
            openSetAddressDialog();
        }
    }

    /**
     * 设置连接服务器地址
     */
    private void openSetAddressDialog() {
        new XPopup.Builder(getContext())
                .asCustom(new SetAddressDialog(this))
                .show();
    }

    @Override
    public void showUiDialog(Object msg) {
        showWaitingDialog(msg);
    }

    @Override
    public void hideUiDialog() {
        hideWaitingDialog();
    }

    @Override
    public String getAccount() {
        return etUsername.getText();
    }

    @Override
    public String getPassword() {
        return etPassword.getText();
    }

    @Override
    public void showMsg(Object msg) {
        showToast(msg);
    }

    /**
     * 登陆回调
     */
    @Override
    public void showLoginResult(Result data) {
        // A null result is ignored and the login screen stays open. Only a non-null result opens
        // the main screen and finishes this one.
        if (data != null) {
            openMainActivity(data);
            finish();
        }
    }

    @Override
    public void showSetTimeDialog(String serverDate, int errorRange) {
        ShowTimeAtypismActivity.openSetTimer(this, serverDate, errorRange);
    }

    protected abstract void openMainActivity(Result data);

    /*** 获取保存的帐号 ***/
    protected abstract String getSaveAccount();

    /*** 获取保存的密码 ***/
    protected abstract String getSavePassword();

    /*** 执行登录 ***/
    protected abstract void executeLogin();

    public static void openActivity(Context context, Class<? extends BaseLoginActivity> clazz, String serverDate, int errorRangeTime) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(SERVER_DATE, serverDate);
        intent.putExtra(ERROR_RANGE_TIME, errorRangeTime);
        context.startActivity(intent);
    }

    public static void openActivity(Context context, Class<? extends BaseLoginActivity> clazz) {
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
    }

    public static void openAndFinish(Activity context, Class<? extends BaseLoginActivity> clazz) {
        // The order is: first finishedApp on the stack manager for the caller, then start the
        // login screen, then finish the caller itself.
        ActivityStackManager.getInstance().finishedApp(context);
        openActivity(context, clazz);
        context.finish();
    }

    /*
    EventBus registers only a class that holds a @Subscribe method
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEmptyEvent(EmptyStackException event) {

    }

    @Override
    protected void onDestroy() {
        // Teardown undoes initEvents: first unregister from EventBus, then pop from the stack, and
        // only then the superclass teardown.
        unregisterEventBus();
        ActivityStackManager.getInstance().popActivity(BaseLoginActivity.this);
        super.onDestroy();
    }
}
