/*
 * Collects one DI string from a text field and hands it, wrapped as a selected-command DIChannel,
 * to an OnAddCommandListener. The caller builds the dialog, sets the listener through the chaining
 * setters, then shows it. onCreate inflates the layout and wires both buttons to onClick. Every
 * click that is not stopped by validation ends in dismiss, which clears the channel so the next
 * confirm builds a fresh one.
 */
package com.ralbetro.serialportlibrary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.ui.customization.callback.OnAddCommandListener;
import com.ralbetro.serialportlibrary.ui.customization.entity.DIChannel;
import com.ralbetro.serialportlibrary.ui.customization.entity.DIEntity;

public class AddDIDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private DIChannel mChannel;
    /**
     * Receives the result. When it is null, confirm still checks the input but builds and delivers
     * nothing.
     */
    private OnAddCommandListener mListener;

    private EditText etDi;

    public AddDIDialog(Context context) {
        super(context, R.style.AddStyle);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_di);
        initViews();
        initEvents();
    }

    private void initViews() {
        etDi = findViewById(R.id.et_di);
    }

    private void initEvents() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.tv_cancel) {
            if (mListener != null) {
                // mChannel is only assigned inside the confirm branch and dismiss resets it, so
                // the listener receives null here; ChannelFragment.onAddCommand returns early on
                // null.
                mListener.onAddCommand(mChannel);
            }
        } else if (vId == R.id.tv_confirm) {
            String strDI = etDi.getText().toString().trim();
            // The text is trimmed first, so input made only of spaces counts as empty; the toast
            // is shown and the return keeps the dialog open.
            if (TextUtils.isEmpty(strDI)) {
                Toast.makeText(mContext, R.string.PleaseDIInfo, Toast.LENGTH_SHORT).show();
                return;
            }
            if (mListener != null) {
                // item type 3: selected command
                if (mChannel == null) {
                    mChannel = new DIChannel(3, new DIEntity(strDI));
                } else {
                    mChannel.setDiEntity(new DIEntity(strDI));
                    mChannel.setItemType(3);
                }
                mListener.onAddCommand(mChannel);
            }

        }
        dismiss();
    }

    public AddDIDialog setAddCommandListener(OnAddCommandListener listener) {
        mListener = listener;
        return this;
    }

    public AddDIDialog setCanCancel(boolean cancel) {
        setCancelable(cancel);
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mChannel = null;
    }
}
