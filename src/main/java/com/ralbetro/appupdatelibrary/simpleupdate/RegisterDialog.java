/*
 * Shows a dialog with the device identifier, which the user can tap to copy, plus cancel and
 * confirm buttons that notify an optional listener and then close the dialog. The width is
 * converted to dp and reduced in the constructor, then turned back into pixels in onCreate. The
 * identifier text is filled in only after show.
 */
package com.ralbetro.appupdatelibrary.simpleupdate;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.interfaces.OnRegisterListener;
import com.ralbetro.appupdatelibrary.utils.DeviceUtils;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;

public class RegisterDialog extends Dialog implements View.OnClickListener {

    private Activity mContext ;
    private int mRequestWidth ; // Dialog 要求的宽度
    private OnRegisterListener mRegisterListener;
    private String mImei ;

    private TextView tvCancel ;
    private TextView tvConfirm ;
    private TextView tvImei ;

    public RegisterDialog(Activity activity, int requestWidth, String deviceId) {
        super(activity, R.style.CustomDialog);
        this.mContext = activity;
        // Zero keeps the style's default width. Otherwise the value is taken off 40 dp, for
        // example 360 dp from px2dip becomes 320.
        this.mRequestWidth = requestWidth != 0 ? DisplayUtil.px2dip(activity,requestWidth)- 40 : 0 ; // 左右边距各 20dp
        this.mImei = deviceId ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_register_layout);

        // 特殊处理，初始化宽度
        if(mRequestWidth != 0){
            Window window = getWindow();
            if (window != null) {
                // The dp width from the constructor is turned back into pixels here, and the
                // height wraps the content.
                window.setLayout(DisplayUtil.dip2px(mContext,mRequestWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        initViews();
        initData();
        initEvents();
    }

    private void initEvents() {
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvImei.setOnClickListener(this);
    }

    private void initData() {
    }

    private void initViews() {
        tvImei = findViewById(R.id.tv_device_id);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    @Override
    public void show() {
        super.show();
        // super.show() runs onCreate on the first show, which binds tvImei, so the text must be
        // set after it or tvImei would still be null.
        refreshView();
    }

    private void refreshView() {
        tvImei.setText(mContext.getResources().getString(R.string.DeviceId)+mImei+"("+
                mContext.getResources().getString(R.string.ClickToCopy)+")");
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_cancel){
            // The listener is optional, and the dialog is dismissed whether or not one is set.
            if(mRegisterListener != null) mRegisterListener.onForceCancel();
            dismiss();
        }else if(v.getId() == R.id.tv_confirm) {
            if(mRegisterListener!= null) mRegisterListener.onRetryCheck();
            dismiss();
        }else if(v.getId() == R.id.tv_device_id) {
            // The dialog stays open after a copy, and the toast appears only when copyText reports
            // success.
            boolean resCopy = DeviceUtils.copyText(mContext,mImei);
            if(resCopy) Toast.makeText(mContext,R.string.CopySuccess,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One flag controls both back-button cancelling and cancelling by an outside touch. The method
     * returns this so calls can be chained.
     */
    public RegisterDialog setCanCancelWindow(boolean canCancelWindow){
        setCancelable(canCancelWindow);
        setCanceledOnTouchOutside(canCancelWindow);
        return this;
    }

    public RegisterDialog setRegisterListener(OnRegisterListener registerListener){
        this.mRegisterListener = registerListener;
        return this;
    }
}
