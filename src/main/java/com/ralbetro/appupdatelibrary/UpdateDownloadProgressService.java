/*
 * Started with a download URL and an app name, the service looks up the running download task for
 * that URL in OkHttpDownload and mirrors its progress in a notification. onStartCommand registers
 * a listener tagged with this class's name. Each progress event reposts the notification under the
 * same id, and the end events stop the service. onDestroy then unregisters that tag from every
 * task the service collected. When no task matches the URL, the start request is dropped at once.
 */
package com.ralbetro.appupdatelibrary;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ralbetro.appupdatelibrary.okhttp.model.Progress;
import com.ralbetro.appupdatelibrary.server.OkHttpDownload;
import com.ralbetro.appupdatelibrary.server.download.DownloadListener;
import com.ralbetro.appupdatelibrary.server.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the progress of an APK download in a notification after its dialog has closed, until the
 * download ends.
 */
public class UpdateDownloadProgressService extends Service {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_NAME = "name";
    private static final String CHANNEL = "app_update";

    private final List<DownloadTask> tasks = new ArrayList<>();

    public static void openNotify(Activity activity, AppInfoForOld info) {
        open(activity, info.getApkDownloadLink(), info.getAppName());
    }

    public static void open(Context context, String url, String appName) {
        context.startService(new Intent(context, UpdateDownloadProgressService.class)
                .putExtra(EXTRA_URL, url).putExtra(EXTRA_NAME, appName));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent may be null, and then the URL handed to the lookup is null too.
        String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        DownloadTask task = OkHttpDownload.getInstance().getTask(url);
        if (task == null) {
            // There is no download task for this URL, so there is nothing to show and this start
            // request ends here.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String name = intent.getStringExtra(EXTRA_NAME);
        // The id is derived from the URL's hash, so each update of one download replaces its
        // previous notification instead of adding another.
        int id = url.hashCode();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on; build() uses the channel-less
        // builder below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.backgroundDownload),
                    NotificationManager.IMPORTANCE_LOW));
        }
        // Remembered so that onDestroy can unregister the listener from every task this service
        // has touched.
        tasks.add(task);
        // The tag is the class name, the same for every task, and unRegister in onDestroy removes
        // by exactly this string.
        task.register(new DownloadListener(UpdateDownloadProgressService.class.getName()) {
            @Override
            public void onStart(Progress progress) {
                onProgress(progress);
            }

            @Override
            public void onProgress(Progress progress) {
                // fraction is the finished share of the download, e.g. 0.437 × 100 = 43.7, which
                // the int cast truncates to 43, giving the text "43%" and a bar at 43 of 100.
                manager.notify(id, build(name, (int) (progress.fraction * 100) + "%", (int) (progress.fraction * 100)));
            }

            @Override
            public void onError(Progress progress) {
                // Passing -1 makes build() leave out the bar and the ongoing flag, so the final
                // notice can be swiped away.
                manager.notify(id, build(name, getString(R.string.DownloadFailed), -1));
                // Stops the whole service; onDestroy then unregisters from every collected task.
                stopSelf();
            }

            @Override
            public void onFinish(File file, Progress progress) {
                manager.notify(id, build(name, getString(R.string.DownloadFinished), -1));
                stopSelf();
            }

            @Override
            public void onRemove(Progress progress) {
                // A removed download leaves no notification behind.
                manager.cancel(id);
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    /**
     * A percent from 0 to 100 draws a determinate bar and makes the notification ongoing; a
     * negative percent gives a plain text notice.
     */
    private Notification build(String title, String text, int percent) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL) : new Notification.Builder(this);
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(title).setContentText(text);
        if (percent >= 0) {
            builder.setProgress(100, percent, false).setOngoing(true);
        }
        return builder.build();
    }

    @Override
    public void onDestroy() {
        for (DownloadTask task : tasks) {
            task.unRegister(UpdateDownloadProgressService.class.getName());
        }
        tasks.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
