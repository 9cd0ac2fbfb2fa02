/*
 * Asks for one ASCII value for a DI, either an IP address or plain text, and returns it
 * hex-encoded through OnValueGetListener. The DI type passed to the constructor decides, in
 * initEvents, which input is visible, which title is used and whether port validation runs. The
 * title is computed during onCreate but only written to the view in show, after super.show has
 * created the dialog. On confirm the text is converted with HexDataUtils, using the DI's length
 * from LaisonDIConstants when one is known.
 */
package com.ralbetro.serialportlibrary.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.appupdatelibrary.widget.IpEditText;
import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonDIConstants;
import com.ralbetro.lapisprotocol.laison645.frame.utils.HexDataUtils;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.usbmanager.utils.StringUtils;

import java.util.Objects;

public class AsciiDataDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private LaisonDIConstants.DIDetail.DIType mDiType;
    private String mDI;

    private TextView tvTitle;
    private EditText etInputValue;
    private IpEditText ipEditValue;
    private TextView tvCancel;
    private TextView tvConfirm;

    private int mRequestWidth;
    private String mTitle;
    private OnValueGetListener onValueGetListener;

    public AsciiDataDialog(Activity context, int requestWidth, LaisonDIConstants.DIDetail.DIType type,String DI) {
        super(context, R.style.DefaltDialogStyle);
        this.mContext = context;
        // The width arrives in pixels and is kept in dp less a 40 dp margin, then converted back
        // in onCreate. At density 2, 1080 px becomes 540 dp, then 500 dp, then a 1000 px window.
        // Zero keeps the layout's own width.
        mRequestWidth = requestWidth != 0 ? DisplayUtil.px2dip(context, requestWidth) - 40 : 0;
        mDiType = type;
        mDI=DI;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_ascii_data_layout);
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
        ipEditValue = findViewById(R.id.ip_edit);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    private void initEvents() {

        // The IP type shows only the IpEditText. Every other type uses the plain field: the port
        // type is restricted to digits, and the rest are titled with the raw DI string.
        if (mDiType == LaisonDIConstants.DIDetail.DIType.ASCII_STR_IP) {
            ipEditValue.setVisibility(View.VISIBLE);
            etInputValue.setVisibility(View.GONE);
            mTitle = StringUtils.getResStr(getContext(), R.string.MainIpAddress);
        } else {
            ipEditValue.setVisibility(View.GONE);
            etInputValue.setVisibility(View.VISIBLE);
            if (mDiType == LaisonDIConstants.DIDetail.DIType.ASCII_STR_PORT) {
                mTitle = StringUtils.getResStr(getContext(), R.string.MainPort);
                etInputValue.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                mTitle=mDI;
            }
            etInputValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String content = s.toString();
                    if (mDiType == LaisonDIConstants.DIDetail.DIType.ASCII_STR_PORT) {
                        // Clearing the field below re-enters this callback with empty text, and
                        // this early return stops a second reset and toast.
                        if (content.length() < 1) {
                            return;
                        }
                        int port;
                        try {
                            port = Integer.parseInt(content);
                        } catch (NumberFormatException e) {
                            // Text that is not an int, such as digits beyond the int range,
                            // becomes -1 so that it fails the range check below.
                            port = -1;
                        }
                        // Valid ports are 1 to 65535. Typing 70000 or 0 empties the field and
                        // shows the format toast.
                        if (port < 1 || port > 65535) {
                            etInputValue.setText("");
                            Toast.makeText(mContext, R.string.InputPortFormatError, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // refreshView must run after super.show, because the first show runs onCreate, which finds
        // tvTitle and computes mTitle.
        refreshView();
    }


    private void refreshView() {
        tvTitle.setText(mTitle);
    }


    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.tv_cancel) {
            hideInput(mContext);
            dismiss();
        } else if (vId == R.id.tv_confirm) {
            String asciiData;
            if (mDiType == LaisonDIConstants.DIDetail.DIType.ASCII_STR_IP) {
                asciiData = ipEditValue.getIpAddress();
            } else {
                asciiData = etInputValue.getText().toString().trim();
            }
            if (StringUtils.isBlank(asciiData)) {
                Toast.makeText(mContext, R.string.PleaseInputValue, Toast.LENGTH_SHORT).show();
                return;
            }
            String hexValue;
            // A result of -1 means no length is known for this DI, so the whole string is encoded
            // without the length argument.
            int diLength = LaisonDIConstants.getDILength(mDI);
            if(diLength!=-1){
                hexValue = HexDataUtils.asciiToHexBytes(asciiData,diLength);
            }else{
                hexValue = HexDataUtils.asciiToHexBytes(asciiData);
            }
            // Without a listener the hex value is computed and dropped, and the dialog still
            // closes.
            if (onValueGetListener != null) {
                onValueGetListener.onValueGet(hexValue);
            }
            dismiss();
        }
    }

    /**
     * Once the dialog is created, this changes which input onClick reads, but not which view
     * initEvents made visible or the title.
     */
    public void setValue(LaisonDIConstants.DIDetail.DIType diType) {
        mDiType = diType;
    }

    public void setOnValueGetListener(OnValueGetListener onValueGetListener) {
        this.onValueGetListener = onValueGetListener;
    }

    /***
     * 隐藏键盘
     */
    protected void hideInput(Context context) {
        InputMethodManager imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        // The keyboard is hidden only when the decor view already exists. requireNonNull throws if
        // the dialog has no window.
        View view = Objects.requireNonNull(this.getWindow()).peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public interface OnValueGetListener {
        void onValueGet(String value);
    }
}
