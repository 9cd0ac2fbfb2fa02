/*
 * An abstract login screen that switches between phone login (mode 0) and email login (mode 1),
 * with a verification-code field and a country area code on the account field. Subclasses supply
 * the saved account, password and area code, the current mode, the login action, the code refresh
 * and the success screen. Switching mode saves the new mode through OperateSPUtils and relabels
 * the fields. It also keeps the typed account only if it fits the new mode. Stack and EventBus
 * registration follow initEvents and onDestroy, as in the first login screen.
 */
package com.ralbetro.appupdatelibrary.compayinfo.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.ActivityStackManager;
import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.compayinfo.ShowTimeAtypismActivity;
import com.ralbetro.appupdatelibrary.db.OperateSPUtils;
import com.ralbetro.appupdatelibrary.mvp.base.BaseActivity;
import com.ralbetro.appupdatelibrary.status.StatusBarCompat;
import com.ralbetro.appupdatelibrary.status.StatusBarUtils;
import com.ralbetro.appupdatelibrary.utils.RegexUtils;
import com.ralbetro.appupdatelibrary.utils.StringUtils;
import com.ralbetro.appupdatelibrary.widget.LoginEditView2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.EmptyStackException;

public abstract class BaseLoginActivity2<Result> extends BaseActivity implements View.OnClickListener, LoginContract.View<Result> {
    private LoginEditView2 etUsername;
    private LoginEditView2 etPassword;
    private Button btnLogin;
    /**
     * This field is public so subclasses and presenters can read the entered verification code
     * directly.
     */
    public EditText etCode;
    protected ImageView ivVerityCode;
    protected TextView tvVerityCode;
    private TextView tvLabel;
    private TextView tvLoginModel;
    private View viewCode;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_sign_in2;
    }

    @Override
    protected void initViews() {
        super.initViews();
        tvLabel = findViewById(R.id.tv_label);
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        btnLogin = findViewById(R.id.btn_operate);
        tvLoginModel = findViewById(R.id.tv_login_model);
        etCode = findViewById(R.id.et_code);
        ivVerityCode = findViewById(R.id.iv_verity_code);
        tvVerityCode = findViewById(R.id.tv_verity_code);
        viewCode = findViewById(R.id.view_code_line);
    }

    @Override
    protected void initEvents() {
        ActivityStackManager.getInstance().pushActivity(this);
        registerEventBus();
        StatusBarUtils.immersive(this);
        StatusBarCompat.setStatusBarColor(this, getResColor(R.color.colorWhite));
        setNeedOnKeyDown(true);
        btnLogin.setOnClickListener(this);
        tvLoginModel.setOnClickListener(this);
        ivVerityCode.setOnClickListener(this);
        tvVerityCode.setOnClickListener(this);
        // The underline under the code field uses the app background color while the field has
        // focus and light gray otherwise.
        etCode.setOnFocusChangeListener((v, hasFocus) ->
                viewCode.setBackgroundColor(getResColor(hasFocus ? R.color.colorAppBg : R.color.colorLightGray)));

        setInitValue();
    }

    /**
     * Values are filled in before showUIByLoginMode runs. That method reads the account text just
     * set to decide whether to keep it.
     */
    private void setInitValue() {
        etUsername.setActivity(this);
        etUsername.setEditText(getSaveAccount());
        etUsername.setSelectCode(getSelectAreaCode());
        etPassword.setEditText(getSavePassword());

        // 显示登录模式
        showUIByLoginMode(getLoginMode());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 登录
        if (id == R.id.btn_operate) {
            executeLogin();
        }
        // 切换登录方式
        else if (id == R.id.tv_login_model) {
            // Mode 0 flips to 1, and any other value flips to 0. The new mode is saved before the
            // UI is redrawn for it.
            int loginMode = getLoginMode() == 0 ? 1 : 0;
            OperateSPUtils.setLoginMode(loginMode);
            showUIByLoginMode(loginMode);
        }
        // 更换验证码
        else if (id == R.id.iv_verity_code || id == R.id.tv_verity_code) {
            onCodeClickChange();
        }
    }

    /****
     * 更换验证码
     */
    protected abstract void onCodeClickChange();

    /**
     * 根据登录方式显示UI
     *
     * @param loginModel 登录方式（手机？邮箱？）
     */
    private void showUIByLoginMode(int loginModel) {
        // The label names the current mode, and the toggle text names the other mode the user can
        // switch to.
        boolean isPhone = loginModel == 0;
        tvLabel.setText(isPhone ? R.string.PhoneLogin : R.string.EmailLogin);
        etUsername.setHintText(isPhone ? R.string.InputPhoneNumber : R.string.InputEmail);
        tvLoginModel.setText(isPhone ? R.string.EmailLogin : R.string.PhoneLogin);

        etUsername.setShowAreaCode(isPhone);
        etUsername.setEditType(isPhone ? 2 : 4);
        etPassword.setEditType(1);

        // 切换登录方式时，当前填写正确的留在当前界面，其他清空
        String text = etUsername.getText();
        // When the field is blank, the saved account is checked instead, so a stored value can
        // carry over into a fitting mode.
        if (StringUtils.isBlank(text)) text = getSaveAccount();
        if (StringUtils.isNotBlank(text)) {
            boolean email = RegexUtils.isEmail(text);
            boolean number = RegexUtils.isNumber(text);
            if (isPhone) { // 手机模式
                text = email || !number ? "" : text;
            } else { // 邮箱模式
                text = !email ? "" : text;
            }
            // This runs only for non-blank text. A blank field with no saved account is left
            // untouched.
            etUsername.setEditText(text);
        }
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
        // A null result is ignored and the login screen stays open.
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

    /*** 获取选中的区号 ***/
    protected abstract int getSelectAreaCode();

    /*** 获取登录方式 0 手机;1 邮箱 ***/
    protected abstract int getLoginMode();

    /*** 执行登录 ***/
    protected abstract void executeLogin();

    /**
     * 设置帐号初始化提示
     */
    protected void setAccountHint(int strId) {
        // The hint set here lasts only until the next mode switch, because showUIByLoginMode sets
        // its own hint.
        etUsername.setHintText(strId);
    }

    public static void openActivity(Context context, Class<? extends BaseLoginActivity2> clazz) {
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
    }

    public static void openAndFinish(Activity context, Class<? extends BaseLoginActivity2> clazz) {
        // The order is: first finishedApp on the stack manager for the caller, then start this
        // login screen, then finish the caller.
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
        // Teardown mirrors initEvents: unregister from EventBus, then pop from the activity stack,
        // and only then the superclass teardown.
        unregisterEventBus();
        ActivityStackManager.getInstance().popActivity(BaseLoginActivity2.this);
        super.onDestroy();
    }
}
