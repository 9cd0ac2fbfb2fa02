/*
 * Shows a confirmation dialog for a parameter update, with a title, a warning text and cancel and
 * confirm buttons that both just close it. The constructor converts the requested pixel width with
 * px2dip and subtracts 20. onCreate converts that value back with dip2px to size the window and
 * lets the height wrap its content. show() first lets Dialog build the views, then refreshView may
 * replace the title with mTitle.
 */
package com.ralbetro.serialportlibrary.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.serialportlibrary.R;
import com.zyao89.view.zloading.ZLoadingView;

import java.io.File;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class UpdateParamDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private int mRequestWidth;
    private File mUpdateFile;
    private String mTitle;

    private TextView tvTitle;
    private ZLoadingView zLoadingView;
    private TextView tvWarn;
    private LinearLayout llOperate;
    private TextView tvCancel;

    private View viewSplite;
    private TextView tvConfirm;

    public UpdateParamDialog(Activity context, int requestWidth, File updateFile) {
        super(context, R.style.DefaltDialogStyle);
        this.mContext = context;
        // Stored after px2dip minus 20; onCreate converts it back with dip2px, so the window comes
        // out narrower than requestWidth.
        this.mRequestWidth = DisplayUtil.px2dip(context, requestWidth) - 20;
        this.mUpdateFile = updateFile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_param_layout);
        // A stored width of exactly 0 keeps the style's default window size.
        if (mRequestWidth != 0) {
            Window window = getWindow();
            // getWindow can return null, and then the size is left unchanged.
            if (window != null) {
                window.setLayout(DisplayUtil.dip2px(mContext, mRequestWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }
        initViews();
        initEvents();
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tv_title);
        zLoadingView = findViewById(R.id.loading_view);
        tvWarn = findViewById(R.id.tv_warn);
        llOperate = findViewById(R.id.ll_operate_layout);
        tvCancel = findViewById(R.id.tv_cancel);
        viewSplite = findViewById(R.id.view_container);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    private void initEvents() {
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        tvTitle.setText(R.string.UpdateParam);
        // Only confirm gets the primary color; cancel keeps the layout's color.
        tvConfirm.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        tvWarn.setText(R.string.SureUpdate);

        initLoadingView();
    }

    private void initLoadingView() {

    }

    @Override
    public void show() {
        // On the first call, super.show() runs onCreate, so tvTitle exists before refreshView uses
        // it.
        super.show();
        refreshView();
    }

    private void refreshView() {
        // A null mTitle keeps the UpdateParam string set in initEvents.
        if (mTitle != null) {
            tvTitle.setText(mTitle);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons only dismiss; nothing outside the dialog is notified either way.
        if (id == R.id.tv_cancel) {
            dismiss();

        } else if (id == R.id.tv_confirm) {
            dismiss();

        }
    }

}
