/*
 * Stand-in for ZLoading's ZLoadingDialog (com.zyao89.view.zloading), which no registry serves: a dialog
 * holding a spinning ZLoadingView over the hint text. The setters chain as the callers use them and take
 * effect on the dialog at once when it is already built.
 */
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ZLoadingDialog {
    private final Context mContext;
    private Dialog mDialog;
    private ZLoadingView mLoadingView;
    private TextView mHintView;

    private Z_TYPE mType = Z_TYPE.DOUBLE_CIRCLE;
    private int mLoadingColor = Color.DKGRAY;
    private String mHintText;
    private float mHintTextSize = -1;
    private int mHintTextColor = Color.DKGRAY;
    private double mDurationTime = 1;
    private boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside = true;

    public ZLoadingDialog(Context context) {
        mContext = context;
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        mType = type;
        if (mLoadingView != null) mLoadingView.setLoadingBuilder(type);
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        mLoadingColor = color;
        if (mLoadingView != null) mLoadingView.setColorFilter(color);
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        mHintText = text;
        if (mHintView != null) applyHint();
        return this;
    }

    /** Size in sp. */
    public ZLoadingDialog setHintTextSize(float size) {
        mHintTextSize = size;
        if (mHintView != null) mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public ZLoadingDialog setHintTextColor(int color) {
        mHintTextColor = color;
        if (mHintView != null) mHintView.setTextColor(color);
        return this;
    }

    /** One turn of the indicator, in seconds. */
    public ZLoadingDialog setDurationTime(double seconds) {
        mDurationTime = seconds;
        if (mLoadingView != null) mLoadingView.setDurationTime(seconds);
        return this;
    }

    public ZLoadingDialog setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mDialog != null) mDialog.setCancelable(cancelable);
        return this;
    }

    public ZLoadingDialog setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
        if (mDialog != null) mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        if (mDialog == null) {
            mDialog = create();
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private Dialog create() {
        float density = mContext.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        mLoadingView = new ZLoadingView(mContext);
        // The chosen type is passed on, but this stub's ZLoadingView draws the same two arcs for
        // every type. The library's view draws the shape that belongs to each type.
        mLoadingView.setLoadingBuilder(mType);
        mLoadingView.setColorFilter(mLoadingColor);
        mLoadingView.setDurationTime(mDurationTime);
        root.addView(mLoadingView);

        mHintView = new TextView(mContext);
        mHintView.setGravity(Gravity.CENTER);
        mHintView.setTextColor(mHintTextColor);
        if (mHintTextSize > 0) mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mHintTextSize);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad / 2;
        root.addView(mHintView, lp);
        applyHint();

        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(mCancelable);
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        return dialog;
    }

    private void applyHint() {
        mHintView.setText(mHintText);
        mHintView.setVisibility(TextUtils.isEmpty(mHintText) ? View.GONE : View.VISIBLE);
    }
}
