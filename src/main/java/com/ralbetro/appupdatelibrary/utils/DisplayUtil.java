/*
 * Static Android UI helpers: conversions between dp, sp and pixels using display metrics, screen
 * size and soft-keyboard hiding, turning mixed values into display text, building a loading
 * dialog, and wiring an EditText to a companion view. Applied to the same pair, setEditEvent shows
 * or hides the view as the text changes and setEditFocus hides it whenever the field loses focus.
 */
package com.ralbetro.appupdatelibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralbetro.appupdatelibrary.R;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisplayUtil {
    public static float density;
    public static float screenWidthDip;
    public static float screenHeightDip;
    public static int densityDPI;
    public static int screenWidthPx;
    public static int screenHeightPx;
    public static int statusBarHeight;

    public DisplayUtil() {
    }

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before the int cast rounds to nearest for positive values: 3.3 dp at density
        // 2.0 gives 6.6 + 0.5 = 7.1, so 7 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue * scale + 0.5F);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale + 0.5F);
    }

    public static int px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font size setting, so sp conversions change with it
        // while dp ones do not.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int)(pxValue / fontScale + 0.5F);
    }

    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int)(spValue * fontScale + 0.5F);
    }



    public static void closeEditText(Activity activity) {
        // peekDecorView returns null when the window has no decor view yet, and then there is no
        // token to hide from; "input_method" is the input method service name.
        View view = activity.getWindow().peekDecorView();
        if(view != null) {
            InputMethodManager inputmanger = (InputMethodManager)activity.getSystemService("input_method");
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    public static int getWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the default display's metrics in pixels on each call; getHeight does the same for
        // height.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static String getText(Context context, Object data) {
        if(data == null) {
            return "";
        } else if(data instanceof String) {
            return (String)data;
        } else if(data instanceof Integer) {
            // A positive Integer is treated as a string resource id and looked up; zero or a
            // negative value is printed as a number.
            int integer = ((Number)data).intValue();
            if(integer <= 0) {
                return String.valueOf(integer);
            } else {
                String str = context.getResources().getString(integer);
                return str;
            }
        } else {
            // A BigDecimal is shown with two decimals rounded HALF_UP through
            // CalculateUtils.getPointDouble; any other type uses String.valueOf.
            return data instanceof BigDecimal?CalculateUtils.getPointDouble((BigDecimal)data, 2):String.valueOf(data);
        }
    }

    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id);
    }

    public static boolean isValidServerUrl(String url) {
        if (url == null || url.isEmpty()) return false;
        // The whole string must match Android's WEB_URL pattern, not just contain a URL.
        Pattern VALID_IPV4_ADDRESS = Patterns.WEB_URL;
        Matcher matcher = VALID_IPV4_ADDRESS.matcher(url);
        return matcher.matches();
    }

    public static ZLoadingDialog buildSimpleDialog(Context context, String hint, boolean dismiss) {
        // A null context fails at once with a NullPointerException. The dismiss flag controls both
        // back-key cancelling and cancelling by touching outside; the dialog is only configured
        // and returned, and nothing here shows it.
        ZLoadingDialog dialog = new ZLoadingDialog(Objects.requireNonNull(context));
        dialog
                .setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE)
                .setLoadingColor(context.getResources().getColor(R.color.colorAppBg))
                .setHintText(hint)
                .setCancelable(dismiss)
                .setCanceledOnTouchOutside(dismiss)
                .setHintTextSize(15)
                .setHintTextColor(Color.GRAY)
                .setDurationTime(0.5);
        return dialog;
    }


    public static void setEtText(EditText et, String value) {
        // Blank values are ignored so the field keeps its current text; otherwise the cursor moves
        // to the end of the new text.
        if(StringUtils.isBlank(value))
            return;
        et.setText(value);
        et.setSelection(et.length());
    }


    public static void setEditEvent(final EditText editText, final View view, final OnTextAfterChange onTextAfterChange) {
        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // TextUtils.isEmpty lets whitespace-only text show the view, whereas setEditFocus
                // needs non-blank text. The callback runs after the visibility update on every
                // change.
                if(TextUtils.isEmpty(s)) {
                    view.setVisibility(View.GONE);
                }
                else{
                    view.setVisibility(View.VISIBLE);
                }
                if(onTextAfterChange != null){
                    onTextAfterChange.onTextChanged(s);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Callback for setEditEvent, called with the field's current text on each change; passing null
     * there disables it.
     */
    public interface OnTextAfterChange {
        void onTextChanged(CharSequence s);
    }


    public static void setEditFocus(final EditText editText, final View view) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the view only when the field has non-blank text; losing
                // focus always hides it.
                if(hasFocus){
                    if(StringUtils.isNotBlank(editText.getText().toString())){
                        view.setVisibility(View.VISIBLE);
                    }
                }else {
                    view.setVisibility(View.GONE);
                }
            }
        });
    }

    public static void setStyle(EditText edit) {
        // Resets the typeface to the default and masks the input as password characters.
        edit.setTypeface(Typeface.DEFAULT);
        edit.setTransformationMethod(new PasswordTransformationMethod());
    }


    public static void hideInputKeyboard(Context context, EditText etCode) {
        // Hides the keyboard using this field's window token, whereas closeEditText uses the
        // activity's decor view.
        InputMethodManager inputmanger = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(etCode.getWindowToken(), 0);
    }


    /**
     * 判断地区是否是中国大陆或台湾
     */
    public static boolean isChinaLau(Context context) {
        // language holds the locale's country code, and only CN or TW, in any case, gives true; a
        // null locale or blank code gives false.
        Locale l = context.getResources().getConfiguration().locale;
        if (l == null) {
            return false;
        }
        String language = l.getCountry();
        if (StringUtils.isBlank(language)) {
            return false;
        }

        if(language.equalsIgnoreCase("CN")||language.equalsIgnoreCase("TW")) {
            return true;
        }

        return false;
    }

}
