/*
 * Acts as the shared base for screens that gate entry on permissions, an optional location fix and
 * a remote update check. onCreate registers with EventBus and then runs the template steps:
 * presenter, layout, views, data and events. A subclass starts checkPermissionAndUpdate, and a
 * full grant leads to executeRegisterOrUpdateManager. That method either checks at once or first
 * waits for a GPS fix, whose LocationEvent is reverse-geocoded before the check runs.
 * CheckUpdateManager reports back through checkStart and checkEnd, and checkSkip is reached no
 * sooner than MIN_MAX_QUERY_LENGTH after the check began, either directly or through a main-thread
 * Handler.
 */
package com.ralbetro.appupdatelibrary.compayinfo;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.ralbetro.appupdatelibrary.PermissionDialog;
import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.constants.IpChangeEvent;
import com.ralbetro.appupdatelibrary.interfaces.OnAsyncTaskExecuteListener;
import com.ralbetro.appupdatelibrary.language.MultiLanguageUtil;
import com.ralbetro.appupdatelibrary.language.MyContextWrapper;
import com.ralbetro.appupdatelibrary.location.DiffLocationService;
import com.ralbetro.appupdatelibrary.location.LocationEvent;
import com.ralbetro.appupdatelibrary.location.LocationUtil;
import com.ralbetro.appupdatelibrary.location.SphericalUtil;
import com.ralbetro.appupdatelibrary.location.pathalgorithm.LocationGeocoderTask;
import com.ralbetro.appupdatelibrary.simpleupdate.CheckUpdateListener;
import com.ralbetro.appupdatelibrary.simpleupdate.CheckUpdateManager;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.appupdatelibrary.utils.FileUtils;
import com.ralbetro.appupdatelibrary.utils.PermissionUtils;
import com.ralbetro.appupdatelibrary.utils.StringUtils;
import com.permissionx.guolindev.PermissionX;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseUpdateActivity extends AppCompatActivity implements CheckUpdateListener {
    /**
     * Minimum time in milliseconds between checkStart and checkSkip when checkEnd asks for the
     * skip.
     */
    public static final long MIN_MAX_QUERY_LENGTH = 2500L;
    /**
     * Time of the last handled back press; starting at 0 means the first press always shows the
     * exit toast.
     */
    private long currentTime = 0;
    private boolean sNeedOnKeyDown = false;
    private ZLoadingDialog mWaitDialog;
    private Handler mHandler;
    private PermissionDialog mPermissionDialog;
    /**
     * Latest denied list, read by the dialog listener, which is built once and reused across
     * requests.
     */
    private List<String> mDeniedList;
    /**
     * Set when onCreate returns early, so onDestroy skips cleanup of things that were never set
     * up.
     */
    private boolean mFinishedOnCreate = false;
    /**
     * 标志用户已跳转到设置页面主动设置权限
     */
    protected boolean mUserSelectPermission = false;
    private long mQueryTime = 0;
    private LocationGeocoderTask mGeocoderTask;
    /**
     * One-shot guard: only the first geocoded fix hides the wait dialog and triggers the update
     * check. It is reset in onDestroy.
     */
    private boolean mGetLocationInfo = true;
    private volatile LatLng mLastLatLng = null;
    /**
     * Last geocoded position; a non-null value lets executeRegisterOrUpdateManager run the check
     * without waiting for a new fix.
     */
    private volatile LatLng mCurrentLatLng = null;
    /**
     * Marks that the GPS settings were opened, so onResume retries the flow when the user comes
     * back.
     */
    private boolean isOpenGprs = false;

    protected void setNeedOnKeyDown(boolean sNeedOnKeyDown) {
        this.sNeedOnKeyDown = sNeedOnKeyDown;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**拿当前的Activity的flag，然后和Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT进行与操作，
         * 如果两个都为1，则&后等于1，就会出现反复打开首页的问题
         */
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            mFinishedOnCreate = true;
            finish();
            return;
        }
        initPresenter();
        setContentView(setLayoutId());
        // Registration happens before the init hooks, so events caused by work started in
        // initEvent are delivered; the guard avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        initData();
        initEvent();
    }

    /**
     * 适配多语言功能
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, MultiLanguageUtil.getLanguageLocale(newBase)));
    }

    /**
     * 权限检查并更新
     */
    protected void checkPermissionAndUpdate(String... permissions) {
        if (permissions != null && permissions.length > 0) {
            // Null or empty varargs do nothing; otherwise they are copied into a mutable ArrayList
            // before delegating.
            checkPermissionAndUpdate(new ArrayList<>(Arrays.asList(permissions)));
        }
    }

    /**
     * 权限检查并更新
     */
    protected void checkPermissionAndUpdate(List<String> permissions) {
        if (permissions == null || permissions.size() < 1) {
            return;
        }
        // PermissionX takes an array, so the list is copied element by element.
        String[] permissionsArr = new String[permissions.size()];
        for (int i = 0; i < permissions.size(); i++) {
            permissionsArr[i] = permissions.get(i);
        }
        // PermissionX shows the explain and forward-to-settings dialogs with fixed texts. Its
        // final callback either continues the flow or shows this library's own dialog listing what
        // was refused.
        PermissionX.init(this)
                .permissions(permissionsArr)
                .onExplainRequestReason((scope, deniedList, beforeRequest) ->
                        scope.showRequestReasonDialog(deniedList, getStringRes(R.string.NeedOpenPermissions),
                                getStringRes(R.string.IUnderstand)))
                .onForwardToSettings((scope, deniedList) ->
                        scope.showForwardToSettingsDialog(deniedList, getStringRes(R.string.NeedYouOpenPermissions),
                                getStringRes(R.string.IUnderstand)))
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        executeRegisterOrUpdateManager();
                    } else {
                        showNeedPermissionDialog(deniedList);
                    }
                });
    }

    /**
     * 检查更新，必要时先获取GPS位置
     */
    private void executeRegisterOrUpdateManager() {
        // When no update check is wanted, checkSkip still runs after a fixed 2-second pause.
        if (!needCheckUpdate()) {
            openWaitTimer(2000L);
            return;
        }
        // A non-blank value read from this file means the check runs at once, without location.
        String saveAndroidId = FileUtils.getContentFromFile(".ralbetro.android.id.txt");
        if (!StringUtils.isBlank(saveAndroidId)) {
            executeUpdateManager();
            return;
        }
        if (!needLocation()) {
            executeUpdateManager();
            return;
        }
        // Without a fix, either GPS is switched on first (onResume re-enters this method) or the
        // location service starts and the flow continues in onReceiveLocation.
        if (mCurrentLatLng == null) {
            if (!LocationUtil.gpsOpen(this)) {
                this.isOpenGprs = true;
                LocationUtil.openGps(this);
            } else {
                showWaitDialog(R.string.InitResource);
                DiffLocationService.startLocationService(this);
            }
        } else {
            executeUpdateManager();
        }
    }

    /**
     * 显示需要权限的dialog
     *
     * @param deniedList 拒绝的权限
     */
    private void showNeedPermissionDialog(List<String> deniedList) {
        // Kept in a field because the listener created with the first dialog must see the list
        // from the latest refusal.
        mDeniedList = deniedList;
        if (mPermissionDialog == null) {
            mPermissionDialog = new PermissionDialog(this, deniedList)
                    .setCancelDialog(false)
                    .setCanOutsideDismiss(false)
                    .setOnOperateListener(submit -> {
                        // Declining finishes the screen. Accepting either opens system settings,
                        // setting mUserSelectPermission so a subclass can retry on resume, or
                        // requests the denied permissions again.
                        if (!submit) {
                            finish();
                        } else {
                            if (PermissionUtils.hadUserForgetPermissions(this, mDeniedList)) {
                                PermissionUtils.openSettingsActivity(this);
                                mUserSelectPermission = true;
                            } else {
                                checkPermissionAndUpdate(mDeniedList);
                            }
                        }
                    });
        } else {
            mPermissionDialog.setPermissions(deniedList);
        }
        // The dialog is reused and shown only when it is not already visible, so repeated refusals
        // do not stack dialogs.
        if (!mPermissionDialog.isShowing()) {
            mPermissionDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLocation(LocationEvent locationEvent) {
        if (isFinishing()) {
            return;
        }
        if (locationEvent == null) {
            return;
        }
        Location location = locationEvent.getLocation();
        if (location != null) {
            // A fix whose latitude or longitude is exactly zero is dropped.
            if (location.getLatitude() == 0 || location.getLongitude() == 0) {
                return;
            }
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Geocoding is asynchronous, so the hook and the change check below run before the
            // address arrives.
            executeEcodeAddress(latLng);
            onResumeLocation(latLng);
            checkLocationChange(latLng);
        }
    }

    /**
     * 检测地址是否改变
     */
    private void checkLocationChange(LatLng latLng) {
        // The first fix becomes the reference point, giving distance 0. After a move above 0.5 the
        // fix that moved becomes the new reference.
        if (latLng == null) return;
        if (mLastLatLng == null) {
            mLastLatLng = latLng;
        }
        // A fix within 0.5 of the reference reports no change and leaves the reference in place,
        // so small steps add up until the total crosses 0.5.
        double distance = SphericalUtil.computeDistanceBetween(latLng, mLastLatLng);
        if (distance > 0.5) {
            showLocationChange(true);
            mLastLatLng = latLng;
        } else {
            showLocationChange(false);
        }
    }

    /**
     * 逆地理编译
     */
    private void executeEcodeAddress(final LatLng latLng) {
        // Cancelling the previous task means only the newest fix's address reaches the callback.
        if (mGeocoderTask != null) {
            mGeocoderTask.cancelTask();
            mGeocoderTask = null;
        }
        mGeocoderTask = new LocationGeocoderTask(this, new OnAsyncTaskExecuteListener<String>() {

            @Override
            public void startLoading() {

            }

            @Override
            public void loadDataFinished(String s) {
                // The address hook, mCurrentLatLng and the manager's location info are updated for
                // every fix, while the update check fires only once per activity.
                showLocationAddress(latLng, s);
                mCurrentLatLng = latLng;
                CheckUpdateManager.getUpdateManager().setLocationInfo(latLng, s);
                if (mCurrentLatLng == null) {
                    return;
                }
                Log.e("Location", "endExecute: " + s + "," + latLng.latitude + "," + latLng.longitude);
                if (mGetLocationInfo) {
                    mGetLocationInfo = false;
                    hideWaitDialog();
                    executeUpdateManager();
                }
            }
        });
        mGeocoderTask.execute(latLng);
    }

    /**执行检查更新的操作*/
    private void executeUpdateManager(){
        // This activity is both the context and the listener, so results come back to checkStart,
        // checkEnd and the other callbacks.
        CheckUpdateManager.getUpdateManager().executeCheck(this,this);
    }

    @Override
    public void checkStart() {
        mQueryTime = System.currentTimeMillis();
    }

    @Override
    public void checkEnd(boolean showOrHide) {
        // For example, a check ending 1000 ms after checkStart schedules checkSkip 1500 ms later,
        // while one taking 3000 ms skips at once; with showOrHide false, nothing is scheduled
        // here.
        long allTime = System.currentTimeMillis() - mQueryTime;
        if (showOrHide) {
            if (allTime >= MIN_MAX_QUERY_LENGTH) {
                checkSkip();
            } else {
                openWaitTimer(MIN_MAX_QUERY_LENGTH - allTime);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first, so only the first resume after opening the GPS settings
        // re-enters the flow.
        if (this.isOpenGprs) {
            this.isOpenGprs = false;
            executeRegisterOrUpdateManager();
        }
    }

    @Override
    protected void onDestroy() {
        if (mFinishedOnCreate) {
            super.onDestroy();
            return;
        }
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
        sNeedOnKeyDown = false;
        mGetLocationInfo = true;
        mCurrentLatLng = null;
        mLastLatLng = null;
        mQueryTime = 0;
        if (mGeocoderTask != null) {
            mGeocoderTask.cancelTask();
            mGeocoderTask = null;
        }
        // Removing pending callbacks stops a delayed checkSkip from running after the activity is
        // destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        DiffLocationService.finishedLocationService(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        CheckUpdateManager.getUpdateManager().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Active only when a subclass enables it. The first back press shows a toast, a second
        // press within 2000 ms finishes the screen, and each handled press is consumed by
        // returning true.
        if (sNeedOnKeyDown && keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - currentTime > 2000) {
                showToast(R.string.exit);
                currentTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /* ====================================================Toast====================================================*/

    /**
     * 显示Toast
     *
     * @param object Integer和String
     */
    protected void showToast(Object object) {
        showToast(object, Toast.LENGTH_SHORT);
    }

    /**
     * 显示Toast
     *
     * @param object Integer和String
     */
    protected void showToast(Object object, int length) {
        // An Integer is read as a string resource and a String is used as-is; any other type gives
        // an empty string, and nothing is shown.
        String msg = getString(object);
        if (msg.isEmpty()) {
            return;
        }
        Toast.makeText(getApplicationContext(), msg, length).show();
    }

    /**
     * Takes an Object, so calls with an Object argument resolve to this private overload rather
     * than the framework getString(int).
     */
    private String getString(Object object) {
        if (object instanceof Integer) {
            return getStringRes((Integer) object);
        } else if (object instanceof String) {
            return (String) object;
        } else {
            return "";
        }
    }

    /**
     * 获取String资源文件
     *
     * @param id 资源id
     * @return 资源字符串
     */
    protected String getStringRes(@StringRes int id) {
        return getResources().getString(id);
    }

    /* ====================================================启动页面====================================================*/

    /**
     * 启动页面
     *
     * @param cls 类
     */
    protected void openActivity(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 启动页面
     *
     * @param cls 类
     */
    protected void openActivity(String key, String value, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    /**
     * 启动页面
     *
     * @param cls 类
     */
    protected void openActivity(String key, Parcelable value, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    /**
     * 启动页面
     *
     * @param cls 类
     */
    protected void openActivity(String key, Serializable value, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    /**
     * 启动页面
     *
     * @param cls 类
     */
    protected void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 无动画跳转
     *
     * @param cls 类
     */
    protected void openActivityWithoutAnim(Class<?> cls) {
        startActivity(new Intent(this, cls));
        // Passing zero for both animations suppresses the transition for this start.
        overridePendingTransition(0, 0);
    }

    /**
     * 启动页面有返回
     *
     * @param cls 类
     */
    protected void openActivityForResult(Class<?> cls, int code) {
        startActivityForResult(new Intent(this, cls), code);
    }

    /**
     * 启动页面有返回
     *
     * @param cls 类
     */
    protected void openActivityForResult(Bundle bundle, Class<?> cls, int code) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivityForResult(intent, code);
    }

    /**
     * The handler is created lazily on the main looper, and each call posts its own delayed
     * checkSkip.
     */
    private void openWaitTimer(long delay) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.postDelayed(this::checkSkip, delay);
    }

    protected void showWaitDialog(Object text) {
        showWaitDialog(StringUtils.getResStr(text, this), false);
    }

    protected void showWaitDialog(Object text, boolean cancelable) {
        // Ignored while finishing; otherwise an existing dialog is reused with the new text.
        if (isFinishing()) {
            return;
        }
        String str = StringUtils.getResStr(text, this);
        if (mWaitDialog == null) {
            mWaitDialog = DisplayUtil.buildSimpleDialog(this, str, cancelable);
        } else {
            mWaitDialog.setHintText(str);
        }
        mWaitDialog.show();
    }

    protected void hideWaitDialog() {
        // Returns early while finishing, leaving the dialog to onDestroy; otherwise the dialog is
        // dropped so the next show builds a new one.
        if (isFinishing()) {
            return;
        }
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveIpChange(IpChangeEvent event) {
        // Any IP change runs the update check again, without going back through the permission and
        // location steps.
        executeUpdateManager();
    }

    /**
     * 初始化Presenter
     */
    protected void initPresenter() {
    }

    /**
     * 设置ContentView
     */
    protected abstract int setLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 检查结束后跳转
     */
    protected abstract void checkSkip();

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 初始化事件
     */
    protected void initEvent() {
    }

    /**
     * 是否需要定位
     */
    protected boolean needLocation() {
        // Returning false makes executeRegisterOrUpdateManager check for updates without waiting
        // for a fix.
        return true;
    }

    /**
     * 是否需要检测更新
     */
    protected boolean needCheckUpdate() {
        // Returning false replaces the update check with a fixed 2-second wait before checkSkip.
        return true;
    }

    /**
     * 显示位置改变
     */
    protected void showLocationChange(boolean change) {

    }

    /**
     * 显示地址
     */
    protected void showLocationAddress(LatLng latLng, String address) {

    }

    /**
     * 收到新的定位位置
     */
    protected void onResumeLocation(LatLng latLng) {

    }

    @Override
    public void checkErrorMsg(Object errorMsg) {

    }

    @Override
    public void checkForceUpdate(boolean flag) {

    }

}
