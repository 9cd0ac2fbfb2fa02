package com.ralbetro.appupdatelibrary.simpleupdate;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetro.appupdatelibrary.AppInfo;
import com.ralbetro.appupdatelibrary.DownloadProgressBar;
import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.UpdateAppDialogForOld;
import com.ralbetro.appupdatelibrary.UpdateDownloadProgressService;
import com.ralbetro.appupdatelibrary.interfaces.DownloadTaskListenerImpl;
import com.ralbetro.appupdatelibrary.interfaces.OnProgressStateChangeListener;
import com.ralbetro.appupdatelibrary.interfaces.OnShowDownloadProgressListener;
import com.ralbetro.appupdatelibrary.okhttp.OkHttpServerUtils;
import com.ralbetro.appupdatelibrary.okhttp.model.Progress;
import com.ralbetro.appupdatelibrary.server.OkHttpDownload;
import com.ralbetro.appupdatelibrary.server.download.DownloadTask;
import com.ralbetro.appupdatelibrary.utils.CalculateUtils;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.appupdatelibrary.utils.DownloadUtilsForOld;
import com.ralbetro.appupdatelibrary.utils.PackageUtils;

import java.io.File;

/**
 * Offers the newer version that the update check found: its name, version, size, date and notes,
 * and a download bar that downloads the APK with progress and then installs it. A forced update
 * has only the close icon, which reports true; "not now" reports false.
 */
public class UpdateAppDialog extends Dialog implements View.OnClickListener, OnProgressStateChangeListener, OnShowDownloadProgressListener {
    private final Activity mContext;
    private final AppInfo mInfo;
    private final int mRequestWidth;
    private FrameLayout flClose;
    private Button btnCancel;
    private DownloadProgressBar downloadBar;
    private TextView tvTitle, tvAppVersionName, tvAppSize, tvReleaseDate, tvUpdates, tvUpdateContent;
    private LinearLayout llUpdateContent;
    private UpdateAppDialogForOld.OnForceCancelUpdateListener mListener;

    public UpdateAppDialog(Activity context, int pxWidth, AppInfo info) {
        super(context, R.style.CustomDialog);
        mContext = context;
        mInfo = info;
        mRequestWidth = DisplayUtil.px2dip(context, pxWidth) - 40;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_app_layout);
        Window window = getWindow();
        if (mRequestWidth > 0 && window != null) {
            window.setLayout(DisplayUtil.dip2px(mContext, mRequestWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        downloadBar = findViewById(R.id.progress_bar);
        tvTitle = findViewById(R.id.tv_title);
        tvAppVersionName = findViewById(R.id.tv_app_versionName);
        tvAppSize = findViewById(R.id.tv_app_size);
        tvReleaseDate = findViewById(R.id.tv_app_ReleaseDate);
        llUpdateContent = findViewById(R.id.ll_app_update_content);
        tvUpdates = findViewById(R.id.tv_updates);
        tvUpdateContent = findViewById(R.id.tv_app_update_content);
        btnCancel = findViewById(R.id.btn_cancel);
        flClose = findViewById(R.id.fl_close);
        btnCancel.setOnClickListener(this);
        flClose.setOnClickListener(this);
        downloadBar.setStateChangeListener(this);
    }

    public UpdateAppDialog setCanCancel(boolean cancel) {
        setCancelable(cancel);
        return this;
    }

    public UpdateAppDialog setForceCancelListener(UpdateAppDialogForOld.OnForceCancelUpdateListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        tvTitle.setText(mInfo.getAppName());
        setText(tvAppVersionName, R.string.Version, mInfo.getVersionName());
        setText(tvAppSize, R.string.Size, (mInfo.getApkFileSize() == null ? "0.00"
                : CalculateUtils.getPointDouble(mInfo.getApkFileSize(), 2)) + "Mb");
        setText(tvReleaseDate, R.string.ReleaseDate, CalculateUtils.formatDetailDate(mInfo.getUpdateDate()));
        String notes = mInfo.getUpdateDescription();
        llUpdateContent.setVisibility(notes == null || notes.isEmpty() ? View.GONE : View.VISIBLE);
        tvUpdates.setText(R.string.Updates);
        tvUpdateContent.setText(notes);
        boolean force = mInfo.getForceUpdating() == 1;
        btnCancel.setVisibility(force ? View.GONE : View.VISIBLE);
        flClose.setVisibility(force ? View.VISIBLE : View.GONE);
        btnCancel.setText(R.string.update_notnow);

        DownloadTask task = OkHttpDownload.getInstance().getTask(mInfo.getApkDownloadLink());
        if (task == null) {
            downloadBar.setState(0);
        } else if (task.progress.status == Progress.FINISH && !new File(task.progress.filePath).isFile()) {
            task.remove(true);
            downloadBar.setState(0);
        } else {
            DownloadUtilsForOld.refreshUi(mContext, task.progress, btnCancel, downloadBar);
            task.register(new DownloadTaskListenerImpl(mInfo.getApkDownloadLink(), this));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cancel) {
            // While downloading, the download goes on in the background with a notification.
            if (btnCancel.getText().toString().equals(mContext.getString(R.string.backgroundDownload))) {
                UpdateDownloadProgressService.open(mContext, mInfo.getApkDownloadLink(), mInfo.getAppName());
            } else if (OkHttpDownload.getInstance().hasTask(mInfo.getApkDownloadLink())) {
                OkHttpDownload.getInstance().getTask(mInfo.getApkDownloadLink()).pause();
            }
            dismiss();
            if (mListener != null) {
                mListener.onForceCancelUpdate(false);
            }
        } else if (view.getId() == R.id.fl_close) {
            dismiss();
            if (mListener != null) {
                mListener.onForceCancelUpdate(true);
            }
        }
    }

    /** The bar's states: 0/2/7 download, 1 pause, 3 install, 5 waiting, 6 failed: download again. */
    @Override
    public void onProgressBarStateChange(int state) {
        DownloadTask task = getTask();
        switch (state) {
            case 0:
            case 2:
            case 7:
                task.start();
                break;
            case 1:
                task.pause();
                break;
            case 3:
                PackageUtils.install(mContext, task.progress.filePath);
                break;
            case 5:
                Toast.makeText(mContext, R.string.YouCanOnlyDownloadThree, Toast.LENGTH_SHORT).show();
                break;
            case 6:
                task.remove(true);
                getTask().start();
                break;
            default:
                break;
        }
    }

    @Override
    public void onShowProgress(Progress progress) {
        DownloadUtilsForOld.refreshUi(mContext, progress, btnCancel, downloadBar);
    }

    private DownloadTask getTask() {
        String url = mInfo.getApkDownloadLink();
        DownloadTask task = OkHttpDownload.getInstance().getTask(url);
        if (task == null) {
            task = OkHttpDownload.request(url, OkHttpServerUtils.<File>get(url))
                    .priority(mInfo.getPriority())
                    .extra1(mInfo)
                    .save();
        }
        return task.register(new DownloadTaskListenerImpl(url, this));
    }

    private void setText(TextView textView, int resId, String content) {
        textView.setVisibility(content == null || content.isEmpty() ? View.GONE : View.VISIBLE);
        textView.setText(mContext.getString(resId) + content);
    }
}
