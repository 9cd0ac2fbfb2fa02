/*
 * Dialog showing the details of an available app update, passing the user's choice to an
 * OnForceCancelUpdateListener. The constructor stores the width and update info. onCreate inflates
 * and sizes the window, binds the views and fixes the forced flag from the info. show() then fills
 * the fields after the base show. A forced update hides the cancel button and shows a close icon
 * that reports a forced cancel; otherwise only the cancel button appears. Confirm tries to open an
 * app store and calls the listener only if that fails. The listener must be set before any button
 * is clicked, because onClick calls it without a null check.
 */
package com.ralbetro.appupdatelibrary.simpleupdate;

import android.view.ViewGroup;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.AppInfo;
import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.simpleupdate.utils.AppCheckUtils;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.appupdatelibrary.widget.AutoScaleTextView;

import java.lang.ref.WeakReference;

public class CheckUpdateDialog extends Dialog implements View.OnClickListener {
    private int mRequestWidth;
    /**
     * Fixed once in onCreate by initData; later changes to the update info do not update it.
     */
    private boolean isForceUpdating = false;
    private OnForceCancelUpdateListener mListener;
    /**
     * Weak so a finished activity is not kept alive; only getResStr checks the result of get() for
     * null.
     */
    private WeakReference<Activity> mContext;
    private AppInfo mUpdateInfo;


    private AutoScaleTextView tvTitle;
    private TextView tvAppName;
    private TextView tvAppVersionName;
    private TextView tvAppSize;
    private TextView tvReleaseDate;
    private TextView tvUpdates;
    private LinearLayout ll_updateContent;
    private TextView tvUpdateContent;
    private Button btnCancel;
    private Button btnConfirm;
    private ImageView ivClose;


    public CheckUpdateDialog(Activity context, int requestWidth, AppInfo mUpdateInfo) {
        super(context, R.style.CustomDialog);
        this.mContext = new WeakReference<>(context);
        // Same width rule as the other dialog: pixels to dp minus 40, and zero keeps the layout
        // width.
        this.mRequestWidth = requestWidth != 0 ? DisplayUtil.px2dip(context, requestWidth) - 40 : 0;
        this.mUpdateInfo = mUpdateInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_app_layout);
        if (mRequestWidth != 0) {
            Window window = getWindow();
            if (window != null) {
                window.setLayout(DisplayUtil.dip2px(mContext.get(), mRequestWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        initViews();
        initData();
        initEvents();
    }

    private void initViews() {
        tvTitle = (AutoScaleTextView) findViewById(R.id.tv_title);
        tvAppName = (TextView) findViewById(R.id.tv_app_name);

        tvAppVersionName = (TextView) findViewById(R.id.tv_app_versionName);
        tvAppSize = (TextView) findViewById(R.id.tv_app_size);
        tvReleaseDate = (TextView) findViewById(R.id.tv_app_ReleaseDate);

        ll_updateContent = (LinearLayout) findViewById(R.id.ll_app_update_content);
        tvUpdates = (TextView) findViewById(R.id.tv_updates);
        tvUpdateContent = (TextView) findViewById(R.id.tv_app_update_content);

        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        ivClose = (ImageView) findViewById(R.id.iv_close);
    }

    private void initData() {
        // Read once in onCreate; missing update info counts as not forced. Only 1 marks a forced
        // update.
        isForceUpdating = mUpdateInfo != null && mUpdateInfo.getForceUpdating() == 1;
    }

    private void initEvents() {
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            // Every branch reports a non-forced cancel and closes the dialog, whatever label the
            // button shows.
            if (btnCancel.getText().equals(getResStr(R.string.backgroundDownload))) {
                mListener.onForceCancelUpdate(false);
                dismiss();
            } else if (btnCancel.getText().equals(getResStr(R.string.update_notnow))) {
                mListener.onForceCancelUpdate(false);
                dismiss();
            } else {
                mListener.onForceCancelUpdate(false);
                dismiss();
            }
        } else if (v.getId() == R.id.iv_close) {
            // The close icon acts only for a forced update; refreshView hides it in the other
            // case.
            if (isForceUpdating) {
                mListener.onForceCancelUpdate(true);
                dismiss();
            }
        } else if (v.getId() == R.id.btn_confirm) {
            // When the store opens, the dialog stays up and the listener is not told.
            boolean success = AppCheckUtils.lanchToAppStore(mContext.get(), mUpdateInfo);
            if (!success) {
                mListener.needDownloadOrUpdateLsStore();
                dismiss();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Without update info the fields keep their layout text, and initData has already counted
        // the update as not forced.
        if (mUpdateInfo == null) {
            return;
        }
        refreshView();
    }

    private void refreshView() {
        // 标题
        tvTitle.setText(R.string.update_updatetitle);

        setText(tvAppName, R.string.AppName, mUpdateInfo.getAppName());
        setText(tvAppVersionName, R.string.Version, mUpdateInfo.getVersionName());
        // A null size shows as 0. The value goes through getPointDouble with 2 and gets "Mb"
        // appended.
        setText(tvAppSize, R.string.Size, AppCheckUtils.getPointDouble(mUpdateInfo.getApkFileSize() == null ? 0.0
                : mUpdateInfo.getApkFileSize().doubleValue(), 2) + "Mb");
        setText(tvReleaseDate, R.string.ReleaseDate, AppCheckUtils.formatDetailDate(mUpdateInfo.getUpdateDate()));

        // 更新说明
        String updateDescription = mUpdateInfo.getUpdateDescription();
        // The whole updates section is hidden when the description is null or empty.
        if (null != updateDescription && !updateDescription.isEmpty()) {
            ll_updateContent.setVisibility(View.VISIBLE);
            tvUpdates.setText(R.string.Updates);
            tvUpdateContent.setText(updateDescription);
        } else {
            ll_updateContent.setVisibility(View.GONE);
        }

        // Forced updates leave only the close icon; otherwise the cancel button returns, labelled
        // as not now.
        if (isForceUpdating) {
            btnCancel.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(R.string.update_notnow);
        }
    }

    public CheckUpdateDialog setCanCancel(boolean cancelable) {
        this.setCancelable(cancelable);
        return this;
    }


    public CheckUpdateDialog setDismiss(DialogInterface.OnDismissListener listener) {
        this.setOnDismissListener(listener);
        return this;
    }

    public CheckUpdateDialog setForceCancelListener(OnForceCancelUpdateListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * Changes what the next show() displays, but not the forced flag once onCreate has run.
     */
    public void setAppUpdateInfo(AppInfo updateInfo) {
        this.mUpdateInfo = updateInfo;
    }

    private void setText(TextView textView, int id, String content) {
        // Null or empty content hides the row instead of showing a bare label.
        if (content != null && !TextUtils.isEmpty(content)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(getStr(id, content));
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private String getStr(int resId, String content) {
        String str = getResStr(resId);
        // The content is joined straight onto the label text, with no separator added here.
        return str + content;
    }

    private String getResStr(int resId) {
        // Once the activity is gone this returns an empty string, so label checks in onClick and
        // row labels fall back to it instead of failing.
        if (mContext == null) {
            return "";
        }
        Context context = mContext.get();
        if (context == null) {
            return "";
        }
        return context.getResources().getString(resId);
    }
}
