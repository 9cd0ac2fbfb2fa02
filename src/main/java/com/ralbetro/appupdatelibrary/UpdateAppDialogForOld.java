/*
 * Shows a dialog with an update's details, a download progress bar, and a button or close icon
 * that ends the dialog. onCreate sizes the window, binds the views, reads the force flag and
 * registers itself for clicks and for progress-bar state changes. show() fills in the texts and
 * looks up any existing OkHttpDownload task keyed by the APK link, so progress from an earlier
 * download reappears. Tapping the bar checks storage-write permission and then passes the bar
 * state to DownloadUtilsForOld, and progress later comes back through onShowProgress.
 * setForceCancelListener must be called before the user can tap, because onClick reports to that
 * listener on each path.
 */
package com.ralbetro.appupdatelibrary;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralbetro.appupdatelibrary.interfaces.DownloadTaskListenerImpl;
import com.ralbetro.appupdatelibrary.interfaces.OnProgressStateChangeListener;
import com.ralbetro.appupdatelibrary.interfaces.OnShowDownloadProgressListener;
import com.ralbetro.appupdatelibrary.okhttp.model.Progress;
import com.ralbetro.appupdatelibrary.server.OkHttpDownload;
import com.ralbetro.appupdatelibrary.server.download.DownloadTask;
import com.ralbetro.appupdatelibrary.utils.CalculateUtils;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.appupdatelibrary.utils.DownloadUtilsForOld;

import java.io.File;

/**
 * Desc ： 升级App的Dialog
 */

public class UpdateAppDialogForOld extends Dialog implements View.OnClickListener, OnProgressStateChangeListener, OnShowDownloadProgressListener {
    private Activity mContext;
    private FrameLayout flClose;
    private Button btnCancel;
    private DownloadProgressBar downloadBar;
    private AppInfoForOld mUpdateInfo;
    private TextView tvTitle, tvAppVersionName, tvAppSize,tvReleaseDate, tvUpdates, tvUpdateContent;
    private LinearLayout ll_updateContent;
    private boolean isForceUpdating = false;//是否强制更新
    private OkHttpDownload mHttpDownload;
    /**
     * Width in dp, already reduced by a 40 dp margin.
     */
    private int mRequestWidth;
    private OnDialogClickListener mOnClickBottomListener;
    private OnForceCancelUpdateListener mListener;

    public UpdateAppDialogForOld(Activity context, int pxWidth, AppInfoForOld updateInfo) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.mUpdateInfo = updateInfo;
        // Example: if px2dip yields 360, the field becomes 320, and onCreate converts 320 back
        // with dip2px.
        this.mRequestWidth = DisplayUtil.px2dip(context, pxWidth)-40;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_app_layout);
        // Zero keeps the size from the dialog style. That happens only when the converted width is
        // exactly 40.
        if(mRequestWidth != 0){
            Window dialogWindow = getWindow();
            if(dialogWindow != null){
                dialogWindow.setLayout(DisplayUtil.dip2px(mContext,mRequestWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        initViews();
        initData();
        initEvents();
    }

    private void initViews() {
        downloadBar = (DownloadProgressBar) findViewById(R.id.progress_bar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvAppVersionName = (TextView) findViewById(R.id.tv_app_versionName);
        tvAppSize = (TextView) findViewById(R.id.tv_app_size);
        tvReleaseDate = (TextView) findViewById(R.id.tv_app_ReleaseDate);
        ll_updateContent = (LinearLayout) findViewById(R.id.ll_app_update_content);
        tvUpdates = (TextView) findViewById(R.id.tv_updates);
        tvUpdateContent = (TextView) findViewById(R.id.tv_app_update_content);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        flClose = (FrameLayout) findViewById(R.id.fl_close);
    }

    private void initData() {
        // Only the value 1 forces the update; any other value allows postponing.
        isForceUpdating = mUpdateInfo.getForceUpdating() == 1 ? true : false;
        // The download manager is shared by the whole app, so tasks outlive this dialog and can be
        // found again on the next show().
        mHttpDownload = OkHttpDownload.getInstance();
    }

    private void initEvents() {
        btnCancel.setOnClickListener(this);
        flClose.setOnClickListener(this);
        if(downloadBar != null){
            downloadBar.setStateChangeListener(this);
        }
    }


    @Override
    public void onClick(View view) {
        // The action depends on btnCancel's current label. The label is set to "not now" in
        // refreshView and may be changed by DownloadUtilsForOld.refreshUi, which receives this
        // button.
        int id = view.getId();
        if (id == R.id.btn_cancel) {
            if (btnCancel.getText().equals(mContext.getResources().getString(R.string.backgroundDownload))) {
                // The update info goes to UpdateDownloadProgressService.openNotify before the
                // dialog closes, and a non-forced cancel is reported.
                UpdateDownloadProgressService.openNotify(mContext, mUpdateInfo);
                mListener.onForceCancelUpdate(false);
                dismiss();
            } else if(btnCancel.getText().equals(mContext.getResources().getString(R.string.update_notnow))){//稍后更新
                // A running task is only paused, not removed, so checkDownloadState can find it
                // and show its progress again later.
                if(mHttpDownload.hasTask(mUpdateInfo.getApkDownloadLink())){
                    mHttpDownload.getTask(mUpdateInfo.getApkDownloadLink()).pause();
                }
                mListener.onForceCancelUpdate(false);
                dismiss();
            }else {
                mListener.onForceCancelUpdate(false);
                dismiss();
            }
        } else if (id == R.id.fl_close) {
            // The close icon acts only for forced updates. It reports true so the caller can react
            // to a refused mandatory update.
            if (isForceUpdating) {
                mListener.onForceCancelUpdate(true);
                dismiss();
            }
        }
    }

    @Override
    public void onProgressBarStateChange(int state) {
        // Without write permission no download starts. The user must tap the bar again once
        // permission is granted.
        if (ContextCompat.checkSelfPermission(
                this.mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // If the system says a rationale should be shown, only a toast appears and no request
            // is made.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this.mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this.mContext, R.string.PleaseOpenWritePermission, Toast.LENGTH_SHORT).show();
            } else {
                // Request code 0; the result goes to the host activity, and this dialog does not
                // handle it.
                ActivityCompat.requestPermissions(
                        this.mContext,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0);
            }
            return;
        }
        // The task listener is keyed by the download link and reports progress back to this
        // dialog.
        DownloadUtilsForOld.setOperateDownloadBar(this.mContext,state,mUpdateInfo,new DownloadTaskListenerImpl(mUpdateInfo.getApkDownloadLink(),this));
    }

    @Override
    public void onShowProgress(Progress progress) {
        // Progress updates take the same UI refresh path that checkDownloadState uses for an
        // existing task.
        DownloadUtilsForOld.refreshUi(mContext, progress, btnCancel, downloadBar);
    }

    @Override
    public void show() {
        // super.show() runs first so that onCreate has bound the views before refreshView writes
        // to them.
        super.show();
        refreshView();
    }


    private void refreshView() {
        if (mUpdateInfo == null) {
            return;
        }
        tvTitle.setText(mUpdateInfo.getAppName());
        setText(tvAppVersionName, R.string.Version, mUpdateInfo.getVersionName());
        //设置文件大小，小数点后两位，单位 Mb
        String fileSize = CalculateUtils.getPointDouble(mUpdateInfo.getApkFileSize(),2);
        // The formatted size is shown with a "Mb" suffix.
        setText(tvAppSize, R.string.Size, fileSize+"Mb");
        setText(tvReleaseDate,R.string.ReleaseDate, CalculateUtils.formatDetailDate(mUpdateInfo.getUpdateDate()));
        String updateContent = mUpdateInfo.getUpdateDescription();
        // The update-notes section is hidden when there is no description.
        if (updateContent == null || updateContent.isEmpty()) {
            ll_updateContent.setVisibility(View.GONE);
        } else {
            ll_updateContent.setVisibility(View.VISIBLE);
            tvUpdates.setText(R.string.Updates);
            tvUpdateContent.setText(updateContent);
        }

        // Forced updates show only the close icon. Otherwise only the button shows, labelled "not
        // now" until a progress refresh relabels it.
        if (isForceUpdating) {
            btnCancel.setVisibility(View.GONE);
            flClose.setVisibility(View.VISIBLE);
        } else {
            flClose.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(R.string.update_notnow);
        }
            //检查下载状态，显示对应的状态
        checkDownloadState(mUpdateInfo.getApkDownloadLink());
    }
    //检查当前App的下载任务状态，显示出对应的ui
    private void checkDownloadState(String url) {
        // With no task for this URL, the bar is reset to state 0.
        if(!mHttpDownload.hasTask(url)){//没有任务的情况
            if(downloadBar != null){
                downloadBar.setState(0);
            }
        }else{//有任务，设置回调显示ui
            //获取任务
            DownloadTask task = mHttpDownload.getTask(url);
            String filePath = task.progress.filePath;
            File targetFile = new File(filePath);
            // A task whose file is no longer on disk is treated as stale.
            boolean isWrongFile = !targetFile.isFile();
            if(isWrongFile) {//文件不存在，就删除任务
                // The task is removed and the method returns, leaving the bar's state untouched
                // for this show().
                task.remove(true);
                return;
            }
            //刷新
            DownloadUtilsForOld.refreshUi(mContext, mHttpDownload.getTask(url).progress,btnCancel,downloadBar);
            //设置回调
            mHttpDownload.getTask(url).register(new DownloadTaskListenerImpl(url,this));
        }
    }


    /**
     * Setters return this so they can be chained after the constructor.
     */
    public UpdateAppDialogForOld setOnClickBottomListener(OnDialogClickListener onClickBottomListener) {
        this.mOnClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * The bottom listener is optional; the dialog is dismissed either way.
     */
    private void showListener(boolean isOK){
        if(mOnClickBottomListener != null){
            mOnClickBottomListener.onClick(isOK);
        }
        dismiss();
    }

    public UpdateAppDialogForOld setCanCancel(boolean cancel) {
        setCancelable(cancel);
        return this;
    }

    public UpdateAppDialogForOld setDismiss(DialogInterface.OnDismissListener dismissListener) {
        setOnDismissListener(dismissListener);
        return this;
    }

    public UpdateAppDialogForOld setForceCancelListener(OnForceCancelUpdateListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * Only the field is replaced. The views are refreshed on the next show(), and the force flag
     * is not re-read here because initData reads it once in onCreate.
     */
    public void setAppUpdateInfo(AppInfoForOld mUpdateInfo) {
        this.mUpdateInfo = mUpdateInfo;
    }

    private void setText(TextView textView, int resId, String content) {
        // Missing or empty content hides the view entirely.
        if (content == null || TextUtils.isEmpty(content)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(getStr(resId, content));
        }
    }

    private String getStr(int resId, String content) {
        // The resource label is placed directly before the content, with no separator added.
        return mContext.getResources().getString(resId) + content;
    }


    public interface OnForceCancelUpdateListener {
        void onForceCancelUpdate(boolean forceCancel);
    }

    public interface OnDialogClickListener{
        void onClick(boolean yesOrNo);
    }
}
