/*
 * Shows a dialog where the user edits a byte count, checks it and reports it through
 * OnValueListener before closing. The constructor stores the starting value, and onCreate fills
 * the field with it. onClick then either reports a fixed value on cancel or checks the typed
 * number against the range 2 to 512. The listener is set through a chaining setter and may be
 * absent, in which case the dialog only closes.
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

public class SetBytesDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives the chosen byte count, at most once per click, right before the dialog is
     * dismissed.
     */
    public interface OnValueListener {
        void onValue(int bytes);
    }

    private OnValueListener mListener;
    private EditText etDi;
    private int bytes;
    private Context mContext;

    public SetBytesDialog(Context context, int bytes) {
        super(context, R.style.AddStyle);
        mContext = context;
        this.bytes = bytes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_bytes);

        initViews();
        initEvents();
    }

    private void initViews() {
        etDi = findViewById(R.id.et_di);
    }

    private void initEvents() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        // Prefills the constructor value and puts the cursor after the last digit so typing
        // appends to it.
        etDi.setText(bytes + "");
        etDi.setSelection(etDi.length());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            // Cancel still reports a value: always 128, whatever the starting value or the typed
            // text.
            if(mListener != null)
                mListener.onValue(128);

        } else if (id == R.id.tv_confirm) {
            String bytesInfo = etDi.getText().toString().trim();
            // Empty input, or input that is only spaces because of the trim, shows a prompt and
            // keeps the dialog open.
            if(TextUtils.isEmpty(bytesInfo)) {
                Toast.makeText(mContext, R.string.PleaseDIInfo, Toast.LENGTH_SHORT).show();
                return;
            }
            int diBytes = Integer.parseInt(bytesInfo);
            // Out-of-range input is clamped in the field rather than accepted. Typing 1 replaces
            // it with "2" and typing 600 with "512". The dialog stays open, so the user must
            // confirm again.
            if(diBytes < 2) {
                etDi.setText("2");
                etDi.setSelection(etDi.length());
                Toast.makeText(mContext, R.string.MinBytes, Toast.LENGTH_SHORT).show();
                return;
            }
            if(diBytes > 512) {
                etDi.setText("512");
                etDi.setSelection(etDi.length());
                Toast.makeText(mContext, R.string.MaxBytes, Toast.LENGTH_SHORT).show();
                return;
            }

            if (mListener != null) {
                mListener.onValue(diBytes);
            }
        }
        // Reached after cancel or after a valid value; the early returns above skip it so the
        // dialog stays up on bad input.
        dismiss();
    }

    public SetBytesDialog setOnValueListener(OnValueListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Passes the flag to Dialog.setCancelable, which controls whether back press or an outside
     * touch can close the dialog. Returns this for chaining.
     */
    public SetBytesDialog setCanCancel(boolean isCanCanl) {
        this.setCancelable(isCanCanl);
        return this;
    }
}
