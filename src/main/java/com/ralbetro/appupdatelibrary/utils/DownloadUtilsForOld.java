/*
 * Runs an app-update download from the UI: setOperateDownloadBar turns an operation code into an
 * action on a DownloadTask, and refreshUi maps a Progress snapshot onto a DownloadProgressBar and
 * a button label. getDownloadTask keys tasks by the APK download link in the OkHttpDownload
 * singleton, so repeated calls for the same app reuse one task and register the given listener on
 * it each time. Operations that start, pause or restart a download first check connectivity and
 * show a toast instead when no network is connected.
 */
package com.ralbetro.appupdatelibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.ralbetro.appupdatelibrary.AppInfoForOld;
import com.ralbetro.appupdatelibrary.DownloadProgressBar;
import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.okhttp.OkHttpServerUtils;
import com.ralbetro.appupdatelibrary.okhttp.model.Progress;
import com.ralbetro.appupdatelibrary.okhttp.request.GetRequest;
import com.ralbetro.appupdatelibrary.server.OkHttpDownload;
import com.ralbetro.appupdatelibrary.server.download.DownloadListener;
import com.ralbetro.appupdatelibrary.server.download.DownloadTask;

import java.text.NumberFormat;

public class DownloadUtilsForOld {

    /**
     * All four arguments are required; if any is null the method returns without touching the bar
     * or the button.
     */
    public static void refreshUi(Activity context, Progress p, Button button, DownloadProgressBar downloadProgressBar) {
        if (context == null)
            return;
        if (p == null)
            return;
        if (button == null)
            return;
        if (downloadProgressBar == null)
            return;
        // 百分比格式至少保留两位小数
        NumberFormat percentInstance = NumberFormat.getPercentInstance();
        percentInstance.setMinimumFractionDigits(2);
        // The fraction is scaled and truncated, so 0.4567 becomes 45.67 and then 45.
        downloadProgressBar.setProgress((int) (p.fraction * 100));
        // Status 2 is the only case that sets the backgroundDownload label; every other handled
        // status sets update_notnow. A status outside 0 to 5 still updates the progress value but
        // leaves the bar state and the label as they were.
        switch (p.status) {
            case 0:
            case 3:
                downloadProgressBar.setState(2);
                button.setText(context.getResources().getString(R.string.update_notnow));
                break;
            case 1:
                downloadProgressBar.setState(5);
                button.setText(context.getResources().getString(R.string.update_notnow));
                break;
            case 2:
                downloadProgressBar.setState(1);
                button.setText(context.getResources().getString(R.string.backgroundDownload));
                break;
            case 4:
                downloadProgressBar.setState(6);
                button.setText(context.getResources().getString(R.string.update_notnow));
                break;
            case 5:
                downloadProgressBar.setState(3);
                button.setText(context.getResources().getString(R.string.update_notnow));
                break;
        }
    }

    public static void setOperateDownloadBar(Activity context, int operateType, AppInfoForOld appInfo, DownloadListener downloadListener) {
        // Nothing happens unless PackageUtils.install, called with no file path, returns true.
        if (!PackageUtils.install(context, null))
            return;
        if (appInfo == null)
            return;
        DownloadTask downloadTask = null;
        // The task is looked up before the switch, so every branch registers the listener on the
        // link's task, including the install, launch and toast branches that never start it.
        downloadTask = getDownloadTask(appInfo, downloadListener);
        switch (operateType) {
            case 0:
            case 7:
                if (isNetWorkWell(context)) {
                    downloadTask.start();
                }
                break;
            case 1:
                if (isNetWorkWell(context)) {
                    downloadTask.pause();
                }
                break;
            case 2:
                if (isNetWorkWell(context)) {
                    downloadTask.start();
                }
                break;
            case 3:
                // Installs from the file path recorded in the task's progress, with no network
                // check.
                PackageUtils.install(context, downloadTask.progress.filePath);
                break;
            case 4:
                PackageUtils.launcherApp(context, appInfo.getProjectName());
                break;
            case 5:
                Toast.makeText(context,
                        context.getResources().getString(R.string.YouCanOnlyDownloadThree),
                        Toast.LENGTH_SHORT).show();
                break;
            case 6:
                if (isNetWorkWell(context)) {
                    // The task is removed with remove(true), then getDownloadTask is called again
                    // for the same link, and the task it returns is started.
                    downloadTask.remove(true);
                    downloadTask = getDownloadTask(appInfo, downloadListener);
                    downloadTask.start();
                }
                break;
        }
    }

    private static DownloadTask getDownloadTask(AppInfoForOld appInfo, DownloadListener downloadListener) {
        if (appInfo == null)
            return null;
        DownloadTask task;
        // Only a newly created task gets the request, priority and extra1 values; an existing task
        // for the link is returned as it is.
        if (OkHttpDownload.getInstance().hasTask(appInfo.getApkDownloadLink())) {
            task = OkHttpDownload.getInstance().getTask(appInfo.getApkDownloadLink());
        } else {
            // A GET request to the download link carrying a fixed header and a fixed parameter;
            // save() stores the task with the app's priority and the AppInfoForOld attached as
            // extra1.
            GetRequest request = OkHttpServerUtils.get(appInfo.getApkDownloadLink())//请求方式和请求url
                    .headers("LaisonApp", "acmetech")
                    .params("ralbetroApp", "acme", new boolean[0]);
            task = OkHttpDownload.request(appInfo.getApkDownloadLink(), request)
                    .priority(appInfo.getPriority())
                    .extra1(appInfo)
                    .save();
        }
        // Registration happens on both paths, so a reused task also gets the caller's listener.
        task.register(downloadListener);
        return task;
    }


    /**
     * Returns true when some network is connected; otherwise shows the NoConnectNet toast and
     * returns false.
     */
    private static boolean isNetWorkWell(Activity context) {
        if (!getNetworkState(context)) {
            Toast.makeText(context,
                    context.getResources().getString(R.string.NoConnectNet),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * True as soon as any entry from getAllNetworkInfo reports CONNECTED. A null context, manager
     * or array gives false, and a NullPointerException during the scan is logged and also gives
     * false.
     */
    private static boolean getNetworkState(Context context) {
        if (context == null)
            return false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        if (networkInfos == null)
            return false;
        try {
            for (NetworkInfo info : networkInfos) {
                if (info != null) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (NullPointerException e) {
            Log.e("LoginFunc", "GetNetworkState: ", e);
        }
        return false;
    }
}
