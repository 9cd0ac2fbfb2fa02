/*
 * Dialog shown when an update check could not finish, showing the reason along with retry and
 * cancel actions. The constructor stores the message and two connection flags. onCreate sizes the
 * window and wires the clicks. show() fills the texts after the base show, by which point onCreate
 * has found the views. Cancel and confirm go to the OnRegisterListener set through the chained
 * setter. The settings icon opens the device network settings when offline, or an address screen
 * when online but the server was not reached.
 */
package com.ralbetro.appupdatelibrary.simpleupdate;

import android.view.ViewGroup;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.compayinfo.IpPortSetActivity;
import com.ralbetro.appupdatelibrary.interfaces.OnRegisterListener;
import com.ralbetro.appupdatelibrary.utils.DeviceUtils;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;

import java.lang.ref.WeakReference;

public class CannotUpdateDialog extends Dialog implements View.OnClickListener {
    private int mRequestWidth;
    /**
     * Weak so the dialog does not keep the activity alive; every use calls get() without a null
     * check.
     */
    private WeakReference<Activity> mContext;

    private TextView tvReason;
    private TextView tvCancel;
    private TextView tvConfirm;
    private ImageView ivSettings;

    private OnRegisterListener mRegisterListener;

    private Object message;

    private boolean mNetConnect;
    private boolean mHadConnectServer;

    public CannotUpdateDialog(Activity context, int requestWidth, Object message, boolean netConnect, boolean hadConnectServer) {
        super(context, R.style.CustomDialog);
        this.mContext = new WeakReference<>(context);
        // Turns the requested pixel width into dp and takes 40 dp off as a margin; onCreate turns
        // it back into pixels. Zero keeps the layout's own width. For example, 1080 px on a
        // density-3 screen gives 360 - 40 = 320 dp, which is 960 px again.
        this.mRequestWidth = requestWidth != 0 ? DisplayUtil.px2dip(mContext.get(), requestWidth) - 40 : 0;

        this.message = message;
        this.mNetConnect = netConnect;
        this.mHadConnectServer = hadConnectServer;
    }

    public CannotUpdateDialog setCanCancelWindow(boolean cancelable) {
        this.setCancelable(cancelable);
        this.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public CannotUpdateDialog setRegisterListener(OnRegisterListener registerListener) {
        this.mRegisterListener = registerListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cannot_update_layout);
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
        tvReason = (TextView) findViewById(R.id.tv_reason);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        ivSettings = (ImageView) findViewById(R.id.iv_setting);
    }

    private void initData() {
    }

    private void initEvents() {
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        ivSettings.setOnClickListener(this);

        // The settings icon is hidden only when online and the server was reached; in every other
        // case it is shown.
        if (!mNetConnect) {
            ivSettings.setVisibility(View.VISIBLE);
        } else {
            ivSettings.setVisibility(mHadConnectServer ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public void show() {
        super.show();
        refreshView();
    }

    private void refreshView() {
        String msg = "Network error!";
        // A null message, or one that is neither String nor Integer, keeps the default text; an
        // Integer is read as a string resource id.
        if (message != null) {
            if (message instanceof String) {
                msg = (String) message;
            } else if (message instanceof Integer) {
                msg = mContext.get().getResources().getString((Integer) message);
            }
        }
        tvReason.setText(msg);
        // Offline the cancel label offers to quit the app, online it offers to try next time.
        tvCancel.setText(mNetConnect ? R.string.NextTime : R.string.QuitApp);
        tvConfirm.setText(R.string.OneMoreAgain);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            // Without a listener, cancel and confirm do nothing at all, not even close the dialog.
            if (mRegisterListener != null) {
                mRegisterListener.onForceCancel();
                dismiss();
            }
        } else if (v.getId() == R.id.tv_confirm) {
            if (mRegisterListener != null) {
                mRegisterListener.onRetryCheck();
                dismiss();
            }
        } else if (v.getId() == R.id.iv_setting) {
            // Offline the dialog stays open after opening the network settings. Online it always
            // closes, and opens the address screen first only when the server was not reached.
            if (!mNetConnect) {
                DeviceUtils.openNetSetting(mContext.get());
            } else {
                if (!mHadConnectServer) {
                    IpPortSetActivity.open(mContext.get(), 0);
                }
                dismiss();
            }
        }
    }
}
