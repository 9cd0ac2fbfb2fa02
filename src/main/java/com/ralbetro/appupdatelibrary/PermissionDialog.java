/*
 * Shows a dialog telling the user which permissions are still missing, with one button to give up
 * and one to retry or open settings. A caller builds it with an activity and permission names,
 * optionally chains the cancel and listener setters, then calls show(). Text is filled on every
 * show rather than in onCreate, so the list and the confirm label reflect the state at that
 * moment. Either button reports its choice to the listener and then dismisses the dialog.
 */
package com.ralbetro.appupdatelibrary;

import android.view.ViewGroup;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.appupdatelibrary.utils.PermissionUtils;
import com.ralbetro.appupdatelibrary.widget.AutoScaleTextView;

import java.util.List;

public class PermissionDialog extends Dialog implements View.OnClickListener {
    private Activity mActivity;
    private List<String> mPermissions;
    private AutoScaleTextView tvTitle;

    private TextView tvOfflineInfo;
    private TextView tvCancel;
    private TextView tvConfirm;

    private OnOperateListener onOperateListener;

    public PermissionDialog(Activity context, List<String> permissions) {
        super(context, R.style.CustomDialog);
        this.mActivity = context;
        this.mPermissions = permissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_offline_layout);
        Window window = getWindow();
        if (window != null) {
            // Width is the screen width minus 20dp, so the dialog keeps a small margin on each
            // side; height follows the content.
            window.setLayout(DisplayUtil.getWidth(mActivity) - DisplayUtil.dip2px(mActivity, 20.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        initViews();
        initEvents();
    }

    private void initViews() {
        tvTitle = findViewById(R.id.title);
        tvOfflineInfo = findViewById(R.id.tv_offline_info);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    private void initEvents() {
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void show() {
        // super.show() must come first: on the first show it runs onCreate, which looks up the
        // views that refreshView writes to.
        super.show();
        refreshView();
    }

    private void refreshView() {
        tvTitle.setText(R.string.PermissionNotify);
        tvCancel.setText(R.string.RetryOut);
        // The confirm label depends on this check, choosing between the open-settings text and the
        // retry text.
        boolean totallyForbidden = PermissionUtils.hadUserForgetPermissions(mActivity, mPermissions);
        tvConfirm.setText(totallyForbidden ? R.string.UserOpen : R.string.RetrySelect);
        String info = buildOfflineInfo();
        tvOfflineInfo.setText(info);
    }

    private String buildOfflineInfo() {
        // A null or empty list gets a generic message instead of a header with no entries.
        if (mPermissions == null || mPermissions.size() < 1) {
            return getStr(R.string.PermissionNotSelectCompleted);
        }
        StringBuilder builder = new StringBuilder();
        builder.append(getStr(R.string.YouNeedSelectPermission) + "\n");
        for (int i = 0; i < mPermissions.size(); i++) {
            builder.append(mPermissions.get(i));
            // Newlines go only between entries, so ["A", "B"] gives the header, then "A", then
            // "B", with no trailing newline.
            if (i < mPermissions.size() - 1) {
                builder.append("\n");
            }
        }

        return builder.toString();
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view are ignored and leave the dialog open.
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            if (onOperateListener != null) {
                onOperateListener.onOperate(false);
            }
            dismiss();
        } else if (id == R.id.tv_confirm) {
            if (onOperateListener != null) {
                onOperateListener.onOperate(true);
            }
            dismiss();
        }
    }

    public PermissionDialog setCancelDialog(boolean cancelDialog) {
        setCancelable(cancelDialog);
        return this;
    }

    public PermissionDialog setCanOutsideDismiss(boolean canOutsideDismiss) {
        setCanceledOnTouchOutside(canOutsideDismiss);
        return this;
    }

    public PermissionDialog setOnOperateListener(OnOperateListener listener) {
        this.onOperateListener = listener;
        return this;
    }

    /**
     * Does not update a dialog already on screen; the new list appears at the next show().
     */
    public void setPermissions(List<String> permissions) {
        this.mPermissions = permissions;
    }

    private String getStr(int strId) {
        return mActivity.getResources().getString(strId);
    }

    public interface OnOperateListener {
        /**
         * isNow is true for the confirm button and false for cancel.
         */
        void onOperate(boolean isNow);
    }
}
