/*
 * An extended login field that shares LoginEditView's styleable attributes and adds an optional
 * area-code selector and a focus underline. The constructor reads the hint, the type and
 * le_show_area and inflates the layout. setAreaInfo and setEditType then configure the selector
 * and the input type before the icon, watcher and focus listeners are wired. Tapping the area-code
 * block opens a country-code popup; canDoUpEvent blocks reopening it and drives the arrow icon
 * until the popup is dismissed. setSelectCode, setEditType and setShowAreaCode change these
 * settings after construction, and setActivity supplies the window used to size the popup.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.compayinfo.dialog.CountryCodeDialog;
import com.ralbetro.appupdatelibrary.utils.CollectionUtils;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;
import com.ralbetro.appupdatelibrary.utils.StringUtils;
import com.ralbetro.appupdatelibrary.utils.country.CountryCode;
import com.ralbetro.appupdatelibrary.utils.country.CountryCodeUtils;
import com.lxj.xpopup.XPopup;

import java.lang.ref.WeakReference;
import java.util.List;

public class LoginEditView2 extends FrameLayout {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PASSWORD = 1;//密码，可以输入任何值
    public static final int TYPE_NUMBER = 2;
    public static final int TYPE_NOT_CHINESE = 3;//不能输入汉字
    public static final int TYPE_EMAIL = 4;//邮箱格式

    /**
     * Starts true because the password type begins masked; each icon click inverts it before
     * calling showPassword.
     */
    private boolean hidePassword = true;
    private boolean showAreaCode = false;

    private LinearLayout llAreaCode;
    private TextView tvAreaCode;
    private ImageView ivOperate;
    /**
     * True while no country popup is open. It is set false when a popup opens and true again on
     * dismissal, so repeated taps cannot stack popups.
     */
    private boolean canDoUpEvent = true;

    private int editType;
    private View viewLine;
    private EditText et;
    private ImageView ivDel;
    private List<CountryCode> mCountryCodes;
    /**
     * Held weakly so that this view does not keep the activity alive; it is used only to size the
     * popup.
     */
    private WeakReference<Activity> mActivity;
    private DisplayUtil.OnTextAfterChange onTextAfterChange;

    public LoginEditView2(Context context) {
        this(context, null);
    }

    public LoginEditView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginEditView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoginEditView);
        String txt = ta.getString(R.styleable.LoginEditView_le_hint_txt);
        this.editType = ta.getInt(R.styleable.LoginEditView_le_text_type, TYPE_NORMAL);
        // Defaults to false, which hides the area-code block unless the attribute asks for it.
        this.showAreaCode = ta.getBoolean(R.styleable.LoginEditView_le_show_area, false);
        ta.recycle();
        View view = View.inflate(context, R.layout.include_login_eidtview_layout2, this);
        llAreaCode = view.findViewById(R.id.ll_area_code);
        ivOperate = view.findViewById(R.id.iv_operate);
        tvAreaCode = view.findViewById(R.id.tv_area_code);
        et = view.findViewById(R.id.et);
        ivDel = view.findViewById(R.id.iv_del);
        viewLine = view.findViewById(R.id.view_line);

        et.setHint(StringUtils.isBlank(txt) ? "" : txt);
        setAreaInfo();
        setEditType();

        ImageUrlLoader.loadImage(context, ivDel, R.drawable.ic_login_delete);
        DisplayUtil.setEditEvent(et, ivDel, onTextAfterChange);
        DisplayUtil.setEditFocus(et, ivDel);
        ivDel.setOnClickListener(v -> {
            if (editType == 1) {
                showPassword(hidePassword = !hidePassword);
            } else {
                et.setText("");
            }
        });


        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editType != TYPE_PASSWORD) {
                    ivDel.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
                }
                if (onTextAfterChange != null) {
                    onTextAfterChange.onTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editType == TYPE_NOT_CHINESE && s.length() > 0) {
                    for (int y = 0; y < s.length(); y++) {
                        char temp = s.charAt(y);
                        if (temp >= 0x4E00 && temp <= 0x9FA5) {
                            s.delete(y, y + 1);
                        }
                    }
                }
            }
        });

        et.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The underline takes colorAppBg while the field has focus and colorLightGray
                // otherwise.
                viewLine.setBackgroundColor(context.getResources().getColor(hasFocus ? R.color.colorAppBg : R.color.colorLightGray));
            }
        });

    }

    private void setAreaInfo() {
        // When the block is shown, the supported codes are loaded and the arrow reflects
        // canDoUpEvent: down when the popup can open, up while it is open.
        llAreaCode.setVisibility(showAreaCode ? VISIBLE : GONE);
        if (showAreaCode) {
            mCountryCodes = CountryCodeUtils.querySupportCodes();
            ImageUrlLoader.loadImage(getContext(), ivOperate, canDoUpEvent ? R.drawable.ic_downs : R.drawable.ic_ups);
            llAreaCode.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canDoUpEvent) {
                        showAreaCodeDialog();
                    }
                }
            });
        }
    }

    public void setActivity(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    private void showAreaCodeDialog() {
        // 展开dialog
        canDoUpEvent = false;
        ImageUrlLoader.loadImage(getContext(), ivOperate, R.drawable.ic_ups);
        // Without an activity, the popup height is capped at the dp400 dimension. With one, it is
        // capped at four fifths of the activity's height, so 2000 px gives 1600 px.
        new XPopup.Builder(getContext())
                .maxHeight(mActivity == null ? (int) getContext().getResources().getDimension(R.dimen.dp400) : DisplayUtil.getHeight(mActivity.get()) * 4 / 5)
                .asCustom(new CountryCodeDialog(getContext(), mCountryCodes)
                        .setOnCountryCodeSelectListener(new CountryCodeDialog.OnCountryCodeSelectListener() {
                            @Override
                            public void onCountryCodeSelect(CountryCode countryCode) {
                                // The label is updated from the selected country, in the form
                                // "+<dialCode>(<code>)".
                                tvAreaCode.setText("+" + countryCode.getDialCode() + "(" + countryCode.getCode() + ")");
                            }

                            @Override
                            public void onDialogDismiss() {
                                // Dismissal re-enables opening and resets the arrow, whether or
                                // not a code was picked.
                                canDoUpEvent = true;
                                ImageUrlLoader.loadImage(getContext(), ivOperate, R.drawable.ic_downs);
                            }
                        })).show();
    }

    private void showPassword(boolean isShow) {
        if (isShow) {
            ImageUrlLoader.loadImage(getContext(), ivDel, R.drawable.ic_hide_password);
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            ImageUrlLoader.loadImage(getContext(), ivDel, R.drawable.ic_show_password);
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // The cursor returns to the end after each mask toggle.
        et.setSelection(et.length());
    }

    public void setEditText(Object obj) {
        String str = StringUtils.getResStr(obj, getContext());
        // Only null is rejected, so an empty string clears the field.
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

    public void setHintText(int hintText) {
        this.et.setHint(hintText);
    }

    /**
     * The click handler and the watcher read editType when they run, so they follow the new type
     * immediately.
     */
    public void setEditType(int argEditType) {
        this.editType = argEditType;
        setEditType();
    }

    private void setEditType() {
        // TYPE_NOT_CHINESE and TYPE_NORMAL both get plain text input here; TYPE_NOT_CHINESE is
        // filtered by the watcher instead.
        if (editType == TYPE_PASSWORD) {
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showPassword(true);
        } else if (editType == TYPE_NUMBER) {
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (editType == TYPE_EMAIL) {
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else {
            et.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public void setSelectCode(int code) {
        // Loads the supported codes on demand when the selector was never shown.
        if (CollectionUtils.isEmpty(mCountryCodes)) {
            mCountryCodes = CountryCodeUtils.querySupportCodes();
        }
        CountryCode countryCode = null;
        // Picks the first entry whose dial code equals code. A match on 44 shows "+44" followed by
        // that entry's code in parentheses; with no match the label is left unchanged.
        for (CountryCode code1 : mCountryCodes) {
            if (code == code1.getDialCode()) {
                countryCode = code1;
                break;
            }
        }

        if (countryCode != null) {
            tvAreaCode.setText("+" + countryCode.getDialCode() + "(" + countryCode.getCode() + ")");
        }
    }

    public void setShowAreaCode(boolean showAreaCode) {
        // Re-runs setAreaInfo. Turning the selector on re-queries the codes and re-registers the
        // click listener; turning it off only hides the block.
        this.showAreaCode = showAreaCode;
        setAreaInfo();
    }
}
