/*
 * Asks for one write value for a ReadAndWriteBean and returns the bean, with the value stored in
 * it, through OnValueGetListener. Each show re-reads the bean's title and execute DI and resets
 * the input. Some DIs use the time input; the others use a numeric field that is either
 * integer-only or also allows decimals. Confirm rejects an empty value, writes the value into the
 * bean and dismisses, while cancel only hides the keyboard and dismisses.
 */
package com.ralbetro.serialportlibrary.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.appupdatelibrary.widget.TimeInputLayout;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.armmanager.entity.ReadAndWriteBean;

import java.util.Objects;

public class QuotaAndEmergencyDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ReadAndWriteBean mReadAndWriteBean;

    private TextView tvTitle;
    private EditText etInputValue;
    private TimeInputLayout inputLayout;
    private TextView tvCancel;
    private TextView tvConfirm;

    private int mRequestWidth;
    private OnValueGetListener onValueGetListener;
    /**
     * Set on every show from the execute DI; it decides which input onClick reads and which toast
     * it shows.
     */
    private boolean mExecuteSetTime = false;

    public QuotaAndEmergencyDialog(Activity context, int requestWidth, ReadAndWriteBean readAndWriteBean) {
        super(context, R.style.DefaltDialogStyle);
        this.mContext = context;
        // As in AsciiDataDialog, the width goes from pixels to dp less a 40 dp margin and is
        // restored to pixels in onCreate; zero keeps the layout width.
        mRequestWidth = requestWidth != 0 ? DisplayUtil.px2dip(context, requestWidth) - 40 : 0;
        mReadAndWriteBean = readAndWriteBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_emergency_layout);
        if (mRequestWidth != 0) {
            Window dialogWindow = this.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setLayout(DisplayUtil.dip2px(mContext, mRequestWidth), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
        initViews();
        initEvents();
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tv_title);
        etInputValue = findViewById(R.id.et_input_value);
        inputLayout = findViewById(R.id.et_set_time);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    private void initEvents() {
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // refreshView must run after super.show, because the first show runs onCreate, which binds
        // the views it writes to.
        refreshView();
    }


    private void refreshView() {
        tvTitle.setText(mReadAndWriteBean.getTextRes());
        // The execute DI must be non-null, since equals is called on it directly.
        String executeDI = mReadAndWriteBean.getExecuteDI();
        // these DIs take a time value instead of a number
        mExecuteSetTime = executeDI.equals("00001037") || executeDI.equals("00001039");
        // The visible input is cleared on each show so that a value from the previous showing is
        // not confirmed again.
        if (mExecuteSetTime) {
            inputLayout.setVisibility(View.VISIBLE);
            etInputValue.setVisibility(View.GONE);
            inputLayout.setTimeDetail("");
        } else {
            inputLayout.setVisibility(View.GONE);
            etInputValue.setVisibility(View.VISIBLE);
            // Two DIs take whole numbers only; every other DI that does not use the time input
            // also allows a decimal point.
            if (executeDI.equals("00001009") || executeDI.equals("00001030")) {
                etInputValue.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                etInputValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            etInputValue.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.tv_cancel) {
            hideInput(mContext);
            dismiss();
        } else if (vId == R.id.tv_confirm) {
            String value;
            int toastRes;
            if (!mExecuteSetTime) {
                // The typed text is not trimmed here.
                value = etInputValue.getText().toString();
                toastRes = R.string.PleaseInputValue;
            } else {
                value = inputLayout.getTimeInputDetail();
                toastRes = R.string.SelectTime;
            }
            if (value.isEmpty()) {
                Toast.makeText(mContext.getApplicationContext(), toastRes, Toast.LENGTH_SHORT).show();
                return;
            }
            // The bean is updated only when a listener is set; the keyboard is hidden and the
            // dialog closed either way.
            if (onValueGetListener != null) {
                mReadAndWriteBean.setWriteValue(value);
                onValueGetListener.onValueGet(mReadAndWriteBean);
            }
            hideInput(mContext);
            dismiss();
        }
    }

    /**
     * Takes effect at the next show, because refreshView reads the bean then.
     */
    public void setValue(ReadAndWriteBean readAndWriteBean) {
        mReadAndWriteBean = readAndWriteBean;
    }

    public void setOnValueGetListener(OnValueGetListener onValueGetListener) {
        this.onValueGetListener = onValueGetListener;
    }

    /***
     * 隐藏键盘
     */
    protected void hideInput(Context context) {
        InputMethodManager imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        // The keyboard is hidden only when the decor view already exists. requireNonNull throws
        // when the dialog has no window.
        View view = Objects.requireNonNull(this.getWindow()).peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public interface OnValueGetListener {
        void onValueGet(ReadAndWriteBean readAndWriteBean);
    }
}
