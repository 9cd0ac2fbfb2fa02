package com.ralbetro.appupdatelibrary.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Four number fields for an IPv4 address, separated by dots; a third digit moves on to the next
 * field.
 */
public class IpEditText extends LinearLayout {

    private final EditText[] mFields = new EditText[4];

    public IpEditText(Context context) {
        this(context, null);
    }

    public IpEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < mFields.length; i++) {
            if (i > 0) {
                TextView dot = new TextView(context);
                dot.setText(".");
                addView(dot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            EditText field = new EditText(context);
            field.setInputType(InputType.TYPE_CLASS_NUMBER);
            field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            field.setGravity(Gravity.CENTER);
            field.setSingleLine(true);
            final int next = i + 1;
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 3 && next < mFields.length) {
                        mFields[next].requestFocus();
                    }
                }
            });
            mFields[i] = field;
            addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * "a.b.c.d", or "" while a field is empty or above 255.
     */
    public String getIpAddress() {
        StringBuilder ip = new StringBuilder();
        for (int i = 0; i < mFields.length; i++) {
            String part = mFields[i].getText().toString().trim();
            if (part.isEmpty() || Integer.parseInt(part) > 255) {
                return "";
            }
            if (i > 0) {
                ip.append('.');
            }
            ip.append(Integer.parseInt(part));
        }
        return ip.toString();
    }
}
