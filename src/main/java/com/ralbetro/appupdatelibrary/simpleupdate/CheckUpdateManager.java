/*
 * Runs one app update check and turns its result into listener callbacks and dialogs. A lazily
 * created single instance sets up the download service, starts a CheckUpdateTask with the device
 * id, package name and app name, and sends the task's result to a CheckUpdateListener. A result
 * whose server version code is higher opens an update dialog. Every failure goes through
 * checkErrorEnd, which either ends the check or opens a blocking dialog that offers retry or
 * cancel. The activity is held only weakly, while the listener, task, receiver and dialog stay on
 * the shared instance until onDestroy releases them. Call the setters before executeCheck, because
 * it reads them both when it builds the task and when the result arrives.
 */
package com.ralbetro.appupdatelibrary.simpleupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.maps.model.LatLng;
import com.ralbetro.appupdatelibrary.AppInfo;
import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.interfaces.OnRegisterListener;
import com.ralbetro.appupdatelibrary.okhttp.OkHttpServerUtils;
import com.ralbetro.appupdatelibrary.okhttp.db.DownloadManager;
import com.ralbetro.appupdatelibrary.server.OkHttpDownload;
import com.ralbetro.appupdatelibrary.simpleupdate.utils.AppCheckUtils;
import com.ralbetro.appupdatelibrary.simpleupdate.utils.BaseBean;
import com.ralbetro.appupdatelibrary.utils.DeviceUtils;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.appupdatelibrary.utils.NetUtils;
import com.ralbetro.appupdatelibrary.utils.PackageUtils;
import com.ralbetro.appupdatelibrary.utils.StringUtils;

import java.lang.ref.WeakReference;

public class CheckUpdateManager {

    /**
     * Marked volatile so double-checked locking in getUpdateManager never hands another thread a
     * partly constructed instance.
     */
    private volatile static CheckUpdateManager mUpdateManager;

    /**
     * Records whether the install receiver is registered, so registration and unregistration each
     * happen once no matter how often executeCheck or onDestroy runs.
     */
    private boolean mRegisterApp = false;
    private String mPackageName;
    /**
     * Volatile so values written through setLocationInfo on one thread are visible when
     * showNeedRegisterDialog reads them for CollectInfoTask.
     */
    private volatile LatLng mLatLng;
    private volatile String mAddress;
    private WeakReference<Activity> mActivity;
    private CheckUpdateTask mUpdateTask;
    private AppInstallReceiver mInstallReceiver;
    private CheckUpdateListener mUpdateListener;
    /**
     * Version code of the installed app, refreshed on each executeCheck and compared with the
     * server's version code in checkSuccessResult.
     */
    private int mVersionOfLocal;
    /**
     * Kept in a field so showGoToLsStoreDialog can reuse one dialog and onDestroy can dismiss it.
     */
    private CheckUpdateDialog mCheckUpdateDialog;


    /**
     * Any value other than APP_TYPE_AGENT makes the task POST to mFileUrl, but only exactly
     * APP_TYPE_END_USER switches on end-user error handling; a value of 2, for example, posts to
     * mFileUrl yet gets agent-style error dialogs.
     */
    private int mAppType = APP_TYPE_AGENT;
    private String mFileUrl = "";
    private String mAppName = "";

    public static int APP_TYPE_AGENT = 0; //代理端
    public static int APP_TYPE_END_USER = 1; //最终用户端

    private CheckUpdateManager() {

    }

    /**
     * The outer null check skips locking once the instance exists, and the inner check stops two
     * threads that both passed the first check from creating two instances.
     */
    public static CheckUpdateManager getUpdateManager() {
        if (mUpdateManager == null) {
            synchronized (CheckUpdateManager.class) {
                if (mUpdateManager == null) {
                    mUpdateManager = new CheckUpdateManager();
                }
            }
        }
        return mUpdateManager;
    }

    /**
     * A null context skips all setup and still returns this for chaining; otherwise it sets the
     * apk folder, keeps three core download threads and restores every saved download record.
     */
    public CheckUpdateManager init(Context context) {
        if (context != null) {
            OkHttpServerUtils.getInstance().init(context);

            OkHttpDownload.getInstance().setFolder(PackageUtils.getLaisonProjectPath(context, "apks"));
            OkHttpDownload.getInstance().getThreadPool().setCorePoolSize(3);
            // 获取全部
            OkHttpDownload.getInstance().restore(DownloadManager.getInstance().getAll());
        }

        return this;
    }

    public CheckUpdateManager setAppType(int appType) {
        mAppType = appType;
        return this;
    }

    public CheckUpdateManager setFileUrl(String fileUrl) {
        mFileUrl = fileUrl;
        return this;
    }

    public CheckUpdateManager setAppName(String appName) {
        mAppName = appName;
        return this;
    }

    public void executeCheck(Activity activity, CheckUpdateListener listener) {
        // Only the first listener is kept, and a later call's listener is ignored until onDestroy
        // clears the field.
        if (mUpdateListener == null) {
            mUpdateListener = listener;
        }

        mPackageName = AppCheckUtils.getAppPackageName(activity);
        mVersionOfLocal = AppCheckUtils.getAppVersionCode(activity);

        mActivity = new WeakReference<>(activity);

        // Without a network no task starts and no receiver is registered; the dialog gets
        // netConnect false and hadConnectServer false, so its cancel reports
        // cancelRegister(false).
        if (!DeviceUtils.netConnect(mActivity.get())) {
            showCannotUpdateDialog(R.string.PleaseCheckNetConnect, false, false);
            return;
        }

        registerInstallReceiver(mActivity.get());

        // A previous task that is still running is cancelled, so only the new task's result
        // reaches the callbacks below.
        if (mUpdateTask != null) {
            mUpdateTask.cancelTask();
            mUpdateTask = null;
        }

        // A null URL tells CheckUpdateTask to build the address from the configured update server
        // instead of posting to mFileUrl.
        String url = null;
        if(mAppType != APP_TYPE_AGENT){
            url = mFileUrl;
        }

        mUpdateTask = new CheckUpdateTask(url, new CheckUpdateTask.OnCheckTaskListener() {
            @Override
            public void start() {
                if (mUpdateListener != null) {
                    mUpdateListener.checkStart();
                }
            }

            @Override
            public void end(BaseBean baseBean) {

                if (mUpdateListener != null) {

                    // In end-user mode every failure ends the check directly, because canChecked
                    // is true, instead of showing a blocking dialog.
                    boolean endUserModel = mAppType == APP_TYPE_END_USER;

                    //baseBean为空：检查更新错误
                    if (baseBean == null) {
                        checkErrorEnd(getStr(R.string.CheckUpdateError), endUserModel, endUserModel);
                        return;
                    }

                    int errorCode = baseBean.getErrorCode();
                    String errorMsg = baseBean.getErrorMessage();

                    // The task sets error code 0 only when the server status was 200 and data was
                    // present.
                    if (errorCode == 0) {

                        if(baseBean.getData() != null){
                            baseBean.getData().setEndUserModel(endUserModel);
                            // The download prefix is derived from mFileUrl and stored on the app
                            // info so later download code can build full file URLs.
                            String fileUrlPrefix = NetUtils.buildDownloadUrl(mFileUrl);
                            baseBean.getData().setFileIpPort(fileUrlPrefix);
                        }

                        checkSuccessResult(baseBean);//成功返回
                    } else {

                        // End-user mode shows the server's message when it is not blank, and
                        // otherwise falls back to the generic check-error text, whatever the code.
                        if(endUserModel){
                            String errorMessage = StringUtils.isBlank(errorMsg) ? getStr(R.string.CheckUpdateError) : errorMsg;
                            checkErrorEnd(errorMessage, true, true);
                            return;
                        }

                        // Codes 1, 2, 4 to 6 and 500 come from a server that answered, so each
                        // error dialog gets hadConnectServer true together with a "code plus
                        // message" text.
                        if (errorCode == 1) {
                            checkErrorEnd(buildErrorInfo(errorCode, R.string.InvaidParam), false, true);
                            return;
                        }
                        if (errorCode == 2) {
                            checkErrorEnd(buildErrorInfo(errorCode, R.string.NoData), false, true);
                            return;
                        }
                        // Code 3 asks for device registration, using the id the task actually
                        // sent, which may be the one cached in a file.
                        if (errorCode == 3) {
                            showNeedRegisterDialog(baseBean.getImei());
                            return;
                        }
                        if (errorCode == 4 || errorCode == 5 || errorCode == 6) {
                            checkErrorEnd(buildErrorInfo(errorCode, R.string.NotHaveThisApp), false, true);
                            return;
                        }
                        if (errorCode == 500) {
                            checkErrorEnd(buildErrorInfo(errorCode, R.string.UnkownError), false, true);
                        } else if (errorCode == 1000) {
                            //1000： 访问或解析失败时的错误码，提示网络异常的错误
                            String errorMessage = (errorMsg == null || errorMsg.isEmpty()) ?
                                    getStr(R.string.NetError) : getStr(R.string.ErrorMessage) + errorMsg;
                            // Code 1000 means the request or parsing failed, so hadConnectServer
                            // is false. An errorMsg of "timeout" becomes the ErrorMessage text
                            // followed by "timeout", and a null or empty one becomes the NetError
                            // text.
                            checkErrorEnd(errorMessage, false, false);
                        } else {
                            // Any other code, such as 404, passes the resource id itself;
                            // checkErrorEnd takes an Object, so the listener and dialog receive
                            // either a String or a boxed int.
                            checkErrorEnd(R.string.CheckUpdateError, false, false);
                        }
                    }
                }
            }
        });

        String imei = DeviceUtils.getAppImei(mActivity.get());

        // The argument order must match doInBackground, which reads the id, package and app name
        // from params[0], params[1] and params[2].
        mUpdateTask.execute(imei, mPackageName, mAppName);
    }

    /**
     * 检查版本
     *
     * @param baseBean
     */
    private void checkSuccessResult(BaseBean baseBean) {
        AppInfo info = baseBean.getData();
        if (info == null) {
            // Reached when success arrives without data; the server answered, so hadConnectServer
            // is true.
            checkErrorEnd(R.string.CheckUpdateError, false, true);
            return;
        }

        int versionCode = info.getVersionCode();
        //有新版本
        if (mVersionOfLocal < versionCode) {
            mUpdateListener.checkAppNeedUpdate(true);
            checkAndShowDialog(info);
        } else {
            checkErrorEnd(R.string.NewAppVersion, true, true);
        }
    }

    /**
     * 下载解析
     */
    private void checkAndShowDialog(AppInfo bean) {
        executeDownloadApp(bean);
    }


    /**
     * 当需要注册/默认
     */
    private void showNeedRegisterDialog(String imei) {
        //该客户端不需要注册，直接结束
        if ("com.ralbetro.lsapp".equals(mPackageName)) {
            // This one package needs no registration, so code 3 simply ends the check without a
            // dialog.
            checkErrorEnd(R.string.CheckUpdateError, true, true);
            return;
        }

        if (imei != null && !imei.isEmpty()) {

            // The device info task gets whatever location and address were last stored through
            // setLocationInfo, which may be null before any call.
            CollectInfoTask task = new CollectInfoTask(imei, mPackageName, mLatLng, mAddress);
            task.execute();

            RegisterDialog dialog = new RegisterDialog(mActivity.get(), DisplayUtil.getWidth(mActivity.get()), imei);
            // The dialog cannot be dismissed from outside, so the check only ends through one of
            // the two register callbacks.
            dialog.setCanCancelWindow(false);
            dialog.setRegisterListener(new OnRegisterListener() {
                            @Override
                            public void onForceCancel() {
                                if (mUpdateListener != null) {
                                    // Both outcomes first report checkEnd(false); cancel then
                                    // reports cancelRegister(false), and retry reports
                                    // completeRegister so the caller can run the check again.
                                    mUpdateListener.checkEnd(false);
                                    mUpdateListener.cancelRegister(false);
                                }
                            }

                            @Override
                            public void onRetryCheck() {
                                if (mUpdateListener != null) {
                                    mUpdateListener.checkEnd(false);
                                    mUpdateListener.completeRegister();
                                }
                            }
                        }
            ).show();

        } else {
            // With no device id there is nothing to register, so this is treated as an error from
            // a server that answered.
            checkErrorEnd(R.string.CheckUpdateError, false, true);
        }
    }

    /**
     * 更新商店弹框
     */
    private void showGoToLsStoreDialog(AppInfo info) {
        if (mActivity == null || mActivity.get() == null) {
            checkErrorEnd(R.string.CheckUpdateError, false, true);
            return;
        }

        // The first call creates the dialog and later calls only swap in the new app info; show is
        // skipped if the dialog is already visible.
        if (mCheckUpdateDialog == null) {
            mCheckUpdateDialog = new CheckUpdateDialog(mActivity.get(), DisplayUtil.getWidth(mActivity.get()), info);
            mCheckUpdateDialog.setCanCancel(false);
            mCheckUpdateDialog.setForceCancelListener(new OnForceCancelUpdateListener() {
                @Override
                public void onForceCancelUpdate(boolean isForceUpdate) {
                    if (mUpdateListener != null) {
                        // A non-forced cancel reports checkEnd(true) before
                        // checkForceUpdate(false), while a forced update reports only
                        // checkForceUpdate(true).
                        if (!isForceUpdate) {
                            mUpdateListener.checkEnd(true);
                        }
                        mUpdateListener.checkForceUpdate(isForceUpdate);
                    }
                }

                @Override
                public void needDownloadOrUpdateLsStore() {
                }
            });
        } else {
            mCheckUpdateDialog.setAppUpdateInfo(info);
        }
        if (!mCheckUpdateDialog.isShowing()) {
            mCheckUpdateDialog.show();
        }
    }

    /**
     * 下载应用弹框
     */
    private void executeDownloadApp(AppInfo info) {
        if (mActivity == null || mActivity.get() == null) {
            checkErrorEnd(R.string.CheckUpdateError, false, true);
            return;
        }
        // A new dialog is built for each result and is not stored in a field, so onDestroy does
        // not dismiss it.
        UpdateAppDialog updateAppDialog = new UpdateAppDialog(mActivity.get(), DisplayUtil.getWidth(mActivity.get()), info);
        updateAppDialog.setCanCancel(false);
        updateAppDialog.setForceCancelListener(isForceUpdate -> {
            if (mUpdateListener != null) {
                if (!isForceUpdate) {
                    mUpdateListener.checkEnd(true);
                }
                mUpdateListener.checkForceUpdate(isForceUpdate);
            }
        });
        updateAppDialog.show();
    }

    /**
     * 检查版本更新 通知：（错误时）提示语，是否直接结束，是否已连接服务器
     *
     * @param baseBean         提示语：对象 默认类型提示语：int
     * @param canChecked       为true时直接结束，否则弹出错误Dialog
     * @param hadConnectServer 是否已连接到服务器
     */
    private void checkErrorEnd(Object baseBean, boolean canChecked, boolean hadConnectServer) {
        // Without a listener nothing happens, not even the error dialog.
        if (mUpdateListener != null) {
            mUpdateListener.checkErrorMsg(baseBean);
            mUpdateListener.checkAppNeedUpdate(false);
            // Without a live activity no dialog can be built, so the check ends even when
            // canChecked is false.
            if (canChecked || mActivity == null || mActivity.get() == null) {
                mUpdateListener.checkEnd(true);

            } else {
                // Network state is checked again here and not carried over from the start, so the
                // dialog reflects the connection at the moment of failure.
                showCannotUpdateDialog(baseBean, DeviceUtils.netConnect(mActivity.get()), hadConnectServer);
            }
        }
    }

    //在检查版本遇到某些情况下不能够结束更新流程，弹出强制等待框
    private void showCannotUpdateDialog(Object baseBean, boolean netConnect, boolean hadConnectServer) {

        // The activity must still be referenced here because the dialog is built on it and sized
        // to its width.
        CannotUpdateDialog cannotUpdateDialog = new CannotUpdateDialog(mActivity.get(), DisplayUtil.getWidth(mActivity.get()), baseBean, netConnect, hadConnectServer);

        cannotUpdateDialog.setCanCancelWindow(false);
        cannotUpdateDialog.setRegisterListener(new OnRegisterListener() {
            @Override
            public void onForceCancel() {
                if (mUpdateListener != null) {
                    mUpdateListener.checkEnd(false);
                    // With network up but no server reached (code 1000) this is true; with no
                    // network, or after the server answered, it is false.
                    boolean cancelNetConnect = !hadConnectServer && netConnect;
                    mUpdateListener.cancelRegister(cancelNetConnect);
                }
            }

            @Override
            public void onRetryCheck() {
                if (mUpdateListener != null) {
                    mUpdateListener.checkEnd(false);
                    mUpdateListener.completeRegister();
                }
            }
        }).show();
    }

    /**
     * 注册安装应用广播
     *
     * @param context
     */
    private void registerInstallReceiver(Context context) {
        if (context == null) {
            return;
        }
        // The receiver goes on the application context so it outlives the activity, and the flag
        // stops a second registration on a repeated check.
        if (!mRegisterApp) {
            mRegisterApp = true;
            if (mInstallReceiver == null) {
                mInstallReceiver = new AppInstallReceiver();
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a package: URI, so without this data scheme the filter
            // would match none of them.
            intentFilter.addDataScheme("package");
            context.getApplicationContext().registerReceiver(mInstallReceiver, intentFilter);
        }
    }

    /**
     * 解除应用安装广播
     *
     * @param context
     */
    private void unRegisterInstallReceiver(Context context) {
        if (context == null) {
            return;
        }
        if (mRegisterApp) {
            if (mInstallReceiver != null) {
                // Unregistered through the application context, the same context used to register
                // it.
                context.getApplicationContext().unregisterReceiver(mInstallReceiver);
                mInstallReceiver = null;
            }
            mRegisterApp = false;
        }
    }

    /**
     * 检查版本结束后需要调用的方法，释放资源
     */
    public void onDestroy() {
        //注销广播
        unRegisterInstallReceiver(mActivity != null ? mActivity.get() : null);

        // Runs after the receiver is unregistered, which still needs the activity, and before the
        // activity reference is cleared below.
        if (mCheckUpdateDialog != null) {
            if (mCheckUpdateDialog.isShowing()) {
                mCheckUpdateDialog.dismiss();
            }
            mCheckUpdateDialog = null;
        }

        mLatLng = null;
        // The address is reset to an empty string, not to null, while the location goes back to
        // null.
        mAddress = "";

        if (mUpdateTask != null) {
            // Cancelled here so a request still in flight does not deliver a result after the
            // listener and activity are gone.
            mUpdateTask.cancelTask();
            mUpdateTask = null;
        }

        if (mUpdateListener != null) {
            // Clearing the listener lets the next executeCheck install a new one, since
            // executeCheck keeps only the first listener it sees.
            mUpdateListener = null;
        }

        if (mActivity != null) {
            mActivity.clear();
            // After this, getStr and every dialog builder need a new executeCheck to supply an
            // activity.
            mActivity = null;
        }

    }

    /**
     * 返回的位置信息，存到内存中，用于用户基本信息收集
     */
    public void setLocationInfo(LatLng mLatLng, String address) {
        // Kept only in memory and sent through CollectInfoTask when a registration dialog opens;
        // onDestroy clears both values.
        this.mLatLng = mLatLng;
        this.mAddress = address;
    }

    /**
     * 错误消息拼接！
     */
    private String buildErrorInfo(int errorCode, int resInfo) {
        // For code 2 and NoData the result is the ErrorCode text, then "2 , ", then the
        // ErrorMessage text and then the NoData text.
        String info = getStr(R.string.ErrorCode) + errorCode + " , " + getStr(R.string.ErrorMessage) + getStr(resInfo);
        return info;
    }

    /**
     * 封装
     */
    private String getStr(int str) {
        // The activity must still be referenced, which holds from executeCheck until onDestroy
        // clears it.
        return mActivity.get().getResources().getString(str);
    }


}
