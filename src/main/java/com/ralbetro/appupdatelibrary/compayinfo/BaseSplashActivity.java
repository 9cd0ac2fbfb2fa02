package com.ralbetro.appupdatelibrary.compayinfo;

import android.Manifest;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.ralbetro.appupdatelibrary.ActivityStackManager;
import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.simpleupdate.CheckUpdateListener;
import com.ralbetro.appupdatelibrary.simpleupdate.utils.AppOperateEvent;
import com.ralbetro.appupdatelibrary.status.StatusBarCompat;
import com.ralbetro.appupdatelibrary.utils.CollectionUtils;
import com.ralbetro.appupdatelibrary.utils.PackageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 闪屏页面基类
 */
public abstract class BaseSplashActivity extends BaseUpdateActivity implements CheckUpdateListener {
    private TextView tvAgreement;
    private ImageView ivLaison;
    private TextView tvLaison;
    private TextView tvVersion;
    private FrameLayout flContainer;
    private TextView tvLaisonFlag;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_splash_common;
    }

    @Override
    protected void initViews() {
        ivLaison = ((ImageView) findViewById(R.id.iv_laison));
        tvLaison = ((TextView) findViewById(R.id.tv_laison));
        tvVersion = ((TextView) findViewById(R.id.tv_version));
        flContainer = ((FrameLayout) findViewById(R.id.fl_container));
        tvLaisonFlag = (TextView) findViewById(R.id.tv_laison_flag);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
    }

    @Override
    protected void initEvent() {
        // Paired with popActivity in onDestroy, so the stack holds this splash while it is alive.
        ActivityStackManager.getInstance().pushActivity(this);
        // Turns on the base class's press-back-twice-to-exit handling for this screen.
        setNeedOnKeyDown(true);
        StatusBarCompat.setStatusBarFullTransparent(this);
        tvVersion.setText("v" + PackageUtils.getAppVersionName(this));
        tvLaison.setText(R.string.Laison);
        tvLaisonFlag.setText(R.string.LaisonFlag);
        tvAgreement.setText(getStringRes(R.string.LaisonFromYear) + getCurrentYear() + getStringRes(R.string.LaisonCopyright));
        // Starts the permission chain; when every permission is granted, the base class goes on to
        // the location and update checks.
        executePermission();
    }

    @Override
    protected void onResume() {
        // The superclass onResume runs first and may resume the GPS path. This block then repeats
        // the permission request if the denied-permission dialog sent the user to system settings.
        super.onResume();
        if (mUserSelectPermission) {
            mUserSelectPermission = false;
            executePermission();
        }
    }

    /**
     * 执行权限申请
     */
    private void executePermission() {
        // The list from setPermission is topped up with the four default permissions before the
        // request, so overriding setPermission adds to the defaults rather than replacing them.
        checkPermissionAndUpdate(buildAndSetPermissions(setPermission()));
    }

    /**
     * Finish comes first so the splash leaves the stack before the subclass opens the next page.
     * Subclasses returning false from needFinishThisActivity keep the splash open and still skip.
     */
    @Override
    protected void checkSkip() {
        if (needFinishThisActivity()) {
            finish();
        }
        executeSkipBusiness();
    }

    /**
     * 设置需要的权限
     */
    protected String[] setPermission() {
        return defaultPermissions();
    }

    /**
     * 设置logo
     */
    protected void setLogoIcon(@DrawableRes int resIcon) {
        Glide.with(this)
                .load(resIcon)
                .into(ivLaison);
    }

    @Override
    public void checkForceUpdate(boolean forceUpdate) {
        // A forced update leaves the splash finished without calling executeSkipBusiness.
        if (forceUpdate) {
            finish();
        }
    }

    @Override
    public void completeRegister() {
        // Re-running the permission chain after registration leads back into the update check.
        executePermission();
    }

    @Override
    public void cancelRegister(boolean needUpdate) {
        // The splash always finishes here; the subclass moves on only when needUpdate is true.
        finish();
        if (needUpdate) {
            executeSkipBusiness();
        }
    }

    private String getCurrentYear() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        return sdf.format(new Date());
    }

    /**
     * 创建权限列表，并补充存储、电话和定位权限
     */
    private List<String> buildAndSetPermissions(String[] permissions) {
        // Null or empty input falls back to the defaults. For example, {CAMERA} becomes CAMERA
        // plus the four defaults, while {READ_PHONE_STATE} keeps a single entry for it and gains
        // the other three.
        if (permissions == null || permissions.length < 1) {
            return CollectionUtils.arraysToList(defaultPermissions());
        }
        List<String> permissionList = CollectionUtils.arraysToList(permissions);
        checkAndAdd(permissionList, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        checkAndAdd(permissionList, Manifest.permission.READ_PHONE_STATE);
        checkAndAdd(permissionList, Manifest.permission.ACCESS_COARSE_LOCATION);
        checkAndAdd(permissionList, Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionList;
    }

    /**
     * 校验并加入权限
     *
     * @param permissionList 权限列表
     * @param permission     需要校验的权限
     */
    private void checkAndAdd(List<String> permissionList, String permission) {
        // Skips null, empty and duplicate entries, so no permission is listed twice.
        if (permission != null && !permission.isEmpty() && !permissionList.contains(permission)) {
            permissionList.add(permission);
        }
    }

    protected String[] defaultPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppInstall(AppOperateEvent event) {
        // Only events for this one fixed package restart the chain; all other packages and operate
        // types are ignored.
        if (event.getPackageName().equals("com.ralbetro.lsapp")) {
            int operateType = event.getOperateType();
            //安装、覆盖安装
            if (operateType == 1 || operateType == 3) {
                executePermission();
            }
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStackManager.getInstance().popActivity(this);
        super.onDestroy();
    }

    protected abstract void executeSkipBusiness();

    /**
     * 是否需要结束当前页面
     * 默认BaseSplashActivity都是启动页，所以都会finish掉。
     * 如果不需要finish掉，直接返回false即可
     */
    protected boolean needFinishThisActivity() {
        return true;
    }
}
