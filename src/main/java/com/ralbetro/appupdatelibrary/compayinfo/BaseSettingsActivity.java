/*
 * Base settings screen: it shows the user name and role passed in by openSetting, the app version
 * and an update badge, and routes each row tap to another screen or an update check. Subclasses
 * decide how user info, password change and server change are handled. Update checks go through
 * CheckUpdateManager with this activity as listener, and mHandleUpdate decides whether the
 * callbacks show dialogs and toasts. An IpChangeEvent received over EventBus closes the app's
 * activities through the stack manager, then calls onIpChange.
 */
package com.ralbetro.appupdatelibrary.compayinfo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.ActivityStackManager;
import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.constants.IpChangeEvent;
import com.ralbetro.appupdatelibrary.mvp.base.BaseTitleActivity;
import com.ralbetro.appupdatelibrary.simpleupdate.CheckUpdateListener;
import com.ralbetro.appupdatelibrary.simpleupdate.CheckUpdateManager;
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;
import com.ralbetro.appupdatelibrary.utils.PackageUtils;
import com.ralbetro.appupdatelibrary.utils.StringUtils;
import com.ralbetro.appupdatelibrary.widget.TouchLinearLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description :设置界面。
 */
public abstract class BaseSettingsActivity extends BaseTitleActivity implements CheckUpdateListener, View.OnClickListener {
    /**
     * Intent extra keys shared by openSetting, which writes them, and initEvents, which reads
     * them.
     */
    private static final String VALUE1 = "value1";
    private static final String VALUE2 = "value2";
    private TouchLinearLayout tlChangePwd;
    private TouchLinearLayout tlFeedback;
    private LinearLayout tlCheckUpdate;
    private TouchLinearLayout tlAboutUs;
    private TextView tvVersionName;
    private ImageView ivNeedUpdate;
    private TouchLinearLayout tlSetServer;
    private ImageView ivUserIcon;
    private TextView tvUserName;
    private TextView tvDeptRoleName;
    /**
     * Set by queryAppUpdateInfo before each check; when false the check runs with no waiting
     * dialog or error toast, and only the update badge reacts.
     */
    private boolean mHandleUpdate;

    @Override
    protected int getContentLayoutID() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initViews() {
        super.initViews();
        tlSetServer = (TouchLinearLayout) findViewById(R.id.tl_set_server);
        tlChangePwd = (TouchLinearLayout) findViewById(R.id.tl_change_pwd);
        tlFeedback = (TouchLinearLayout) findViewById(R.id.tl_feedback);
        tvVersionName = (TextView) findViewById(R.id.tv_VersionName);
        ivNeedUpdate = (ImageView) findViewById(R.id.iv_need_update);
        tlCheckUpdate = (LinearLayout) findViewById(R.id.tl_check_update);
        tlAboutUs = (TouchLinearLayout) findViewById(R.id.tl_about_us);
        ivUserIcon = (ImageView) findViewById(R.id.iv_user_icon);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvDeptRoleName = (TextView) findViewById(R.id.tv_dept_role_name);

        findViewById(R.id.tl_user_info).setOnClickListener(this);
        tlSetServer.setOnClickListener(this);
        tlChangePwd.setOnClickListener(this);
        tlFeedback.setOnClickListener(this);
        tlCheckUpdate.setOnClickListener(this);
        tlAboutUs.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Paired with unregisterEventBus in onDestroy; without this registration onReceiveIpChange
        // is never called.
        registerEventBus();
        setLeftBack();
        setCenterText(R.string.Setting);

        tvVersionName.setText("V" + PackageUtils.getAppVersionName(this));
        ImageUrlLoader.loadRoundImage(this, ivUserIcon, R.drawable.icon_logo);

        // Read from the extras that openSetting sets; if the screen is opened some other way they
        // are null and the labels show empty.
        tvUserName.setText(getIntent().getStringExtra(VALUE1));
        tvDeptRoleName.setText(getIntent().getStringExtra(VALUE2));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tl_user_info) {
            openUserInfoActivity();

        } else if (i == R.id.tl_set_server) {
            IpPortSetActivity.open(this, 1);

        } else if (i == R.id.tl_change_pwd) {
            openChangePwdActivity();

        } else if (i == R.id.tl_feedback) {
            openActivity(FeedbackActivity.class);

        } else if (i == R.id.tl_check_update) {
            queryAppUpdateInfo(true);

        } else if (i == R.id.tl_about_us) {
            openActivity(AboutUsActivity.class);
        }
    }

    private void queryAppUpdateInfo(boolean isHandleUpdate) {
        // A finishing activity starts no check, so no dialog is opened on a closing window.
        if (isFinishing()) return;
        mHandleUpdate = isHandleUpdate;
        CheckUpdateManager.getUpdateManager().executeCheck(this, this);
    }

    @Override
    public void checkStart() {
        if (mHandleUpdate) {
            showWaitingDialog(Integer.valueOf(R.string.Loading), true);
        }
    }

    @Override
    public void checkEnd(boolean isShowUpdate) {
        if (mHandleUpdate) {
            hideWaitingDialog();
        }
    }

    @Override
    public void checkErrorMsg(Object obj) {
        if (mHandleUpdate) {
            showToast(StringUtils.getResStr(obj, this));
        }
    }

    @Override
    public void checkAppNeedUpdate(boolean isNeedUpdate) {
        // Updated whatever mHandleUpdate is, so even a silent check can show or hide the badge.
        ivNeedUpdate.setVisibility(isNeedUpdate ? View.VISIBLE : View.GONE);
    }

    @Override
    public void completeRegister() {
        queryAppUpdateInfo(true);
    }

    @Override
    public void cancelRegister(boolean isShowLogin) {
    }

    @Override
    public void checkForceUpdate(boolean isForceUpdate) {
        // A forced update exits the whole app through the stack manager.
        if (isForceUpdate) {
            ActivityStackManager.getInstance().exitApp();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveIpChange(IpChangeEvent event) {
        // Delivered on the main thread; only a change state of true acts, and finishedApp on the
        // stack manager runs before the subclass hook.
        if (event.getChangeState()) {
            ActivityStackManager.getInstance().finishedApp();
            onIpChange();
        }
    }

    protected abstract void onIpChange();

    protected abstract void openUserInfoActivity();

    protected abstract void openChangePwdActivity();

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus before the update manager is notified and before super,
        // mirroring initEvents.
        unregisterEventBus();
        CheckUpdateManager.getUpdateManager().onDestroy();
        super.onDestroy();
    }

    /**
     * Starts the given subclass with both names as extras; a blank name is stored as an empty
     * string.
     */
    public static void openSetting(Context mContext, Class<? extends BaseSettingsActivity> cls, String userName, String deptRoleName) {
        Intent intent = new Intent(mContext, cls);
        intent.putExtra(VALUE1, StringUtils.isBlank(userName) ? "" : userName);
        intent.putExtra(VALUE2, StringUtils.isBlank(deptRoleName) ? "" : deptRoleName);
        mContext.startActivity(intent);
    }
}
