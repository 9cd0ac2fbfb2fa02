/*
 * A login input field with a hint label and a trailing icon, inflated from
 * include_login_eidtview_layout2. The constructor reads the hint and le_text_type, wires the icon
 * click and a text watcher, and applies the input type. For type 1 the icon toggles masking. For
 * the other types it clears the field and is shown only while there is text. Type 3 strips certain
 * characters after each edit, and setOnTextChangeListener routes each change to a caller's
 * listener.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;
import com.ralbetro.appupdatelibrary.utils.StringUtils;

public class LoginEditView extends FrameLayout {
    private EditText  et;
    private int       editType;
    /**
     * Starts true to match the masked state set at construction; each click on the icon flips it.
     */
    private boolean   hidePassword         = true;
    private ImageView ivDel;
    private DisplayUtil.OnTextAfterChange onTextAfterChange;

    public LoginEditView(Context context) {
        this(context, null);
    }

    public LoginEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta      = context.obtainStyledAttributes(attrs, R.styleable.LoginEditView);
        String     txt     = ta.getString(R.styleable.LoginEditView_le_hint_txt);
        // Type codes: 0 is text, 1 is password, 2 is number and 3 is filtered text. Any other
        // value matches none of the branches below.
        this.editType = ta.getInt(R.styleable.LoginEditView_le_text_type, 0);
        ta.recycle();
        if (StringUtils.isBlank(txt)) {
            txt = "";
        }
        View     view  = View.inflate(context, R.layout.include_login_eidtview_layout2, this);
        TextView tvHit = view.findViewById(R.id.tv_hint);
        et = view.findViewById(R.id.et);
        ivDel = view.findViewById(R.id.iv_del);
        tvHit.setText(txt);
        et.setHint(txt);
        ImageUrlLoader.loadImage(context, ivDel, R.drawable.ic_login_delete);
        DisplayUtil.setEditEvent(et, ivDel, onTextAfterChange);
        DisplayUtil.setEditFocus(et, ivDel);
        ivDel.setOnClickListener(v -> {
            // For the password type, the first click flips hidePassword from true to false, so
            // showPassword(false) reveals the text; the next click masks it again.
            if (editType == 1) {
                showPassword(hidePassword = !hidePassword);
            } else {
                et.setText("");
            }
        });
        // Type 3 gets no input type here, so it keeps whatever input type the layout declares.
        if (editType == 0) {
            et.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (editType == 1) {
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showPassword(true);
        } else if (editType == 2) {
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In password mode the icon is the visibility toggle, so its visibility does not
                // depend on the content.
                if (editType != 1) {
                    ivDel.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
                }
                if (onTextAfterChange != null) {
                    onTextAfterChange.onTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes in place each character whose code lies between 0x4E00 and 0x9FA5.
                // Deleting from the Editable triggers the watcher again with the shortened text.
                if (editType == 3 && s.length() > 0) {
                    for (int y = 0; y < s.length(); y++) {
                        char temp = s.charAt(y);
                        if (temp >= 0x4E00 && temp <= 0x9FA5) {
                            s.delete(y, y + 1);
                        }
                    }
                }
            }
        });

    }

    private void showPassword(boolean isShow) {
        if (isShow) {
            ImageUrlLoader.loadImage(getContext(), ivDel, R.drawable.ic_hide_password);
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            ImageUrlLoader.loadImage(getContext(), ivDel, R.drawable.ic_show_password);
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Places the cursor after the last character once the transformation changes.
        et.setSelection(et.length());
    }

    public void setEditText(Object obj) {
        String str = StringUtils.getResStr(obj, getContext());
        // Only null is rejected; an empty string still clears the field.
        if (str == null) {
            return;
        }
        et.setText(str);
        et.setSelection(et.length());
    }

    /**
     * 监听editView 输入值变化
     */
    public void setOnTextChangeListener(DisplayUtil.OnTextAfterChange onTextAfterChange) {
        this.onTextAfterChange = onTextAfterChange;
    }

    public String getText() {
        return et.getText().toString().trim();
    }
}
