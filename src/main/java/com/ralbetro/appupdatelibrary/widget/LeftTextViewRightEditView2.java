/*
 * A labelled input row whose right side is either an EditText or a read-only TextView with an
 * arrow, chosen once from the lr_operate_type attribute. The constructor reads the label and the
 * type, inflates include_left_right_layout and looks up every child. Only then does it call
 * setEditType, which needs those fields. In number mode a text watcher toggles the suffix and
 * forwards each change to the listener given to setOnTextChangeListener. setRightTxt writes to
 * both right-hand widgets, so it works in any mode.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.appupdatelibrary.utils.StringUtils;
import com.ralbetro.appupdatelibrary.utils.country.CountryCode;

import java.util.List;

public class LeftTextViewRightEditView2 extends LinearLayout {
    public static final int TYPE_INPUT_NUMBER = 0;  //输入数字
    public static final int TYPE_INPUT_TEXT = 1;    //输入字符
    public static final int TYPE_SELECT = 2;   //选择
    private List<CountryCode> mCountryCodes;
    private TextView  tvSuffix;
    private EditText  etRight;
    private String    leftText="";
    private int editType;
    private ImageView ivEnter;
    private TextView tvRight;
    private TextView tvLeft;
    private View viewLine;
    private DisplayUtil.OnTextAfterChange onTextAfterChange;

    public LeftTextViewRightEditView2(Context context) {
        this(context, null);
    }

    public LeftTextViewRightEditView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftTextViewRightEditView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LeftTextViewRightEditView2);
        leftText = array.getString(R.styleable.LeftTextViewRightEditView2_lr_left_text);
        // Falls back to TYPE_INPUT_NUMBER when the attribute is absent.
        editType = array.getInt(R.styleable.LeftTextViewRightEditView2_lr_operate_type, TYPE_INPUT_NUMBER);
        array.recycle();
        View view = View.inflate(context, R.layout.include_left_right_layout, this);
        tvLeft = view.findViewById(R.id.tv_left);
        etRight = view.findViewById(R.id.et_right);
        tvRight = view.findViewById(R.id.tv_right);
        tvSuffix = view.findViewById(R.id.tv_suffix);
        ivEnter = view.findViewById(R.id.iv_enter);
        viewLine = view.findViewById(R.id.view_line);
        setEditType(view);

        // getString returns null when lr_left_text is missing, so an empty label is used in that
        // case.
        tvLeft.setText(leftText!=null?leftText:"");
    }

    public void setOnTextChangeListener(DisplayUtil.OnTextAfterChange onTextAfterChange){
        // The field is read on every change, so a listener set after construction still receives
        // later edits. Only the number mode's watcher calls it.
        this.onTextAfterChange = onTextAfterChange;

    }
    private void setEditType(View view) {
        // Starts from the edit-field arrangement. Any type other than number or text, meaning
        // TYPE_SELECT or an unknown value, falls to the last branch, which swaps in the
        // text-and-arrow pair.
        etRight.setVisibility(VISIBLE);
        tvRight.setVisibility(GONE);
        ivEnter.setVisibility(GONE);
        if (editType == TYPE_INPUT_NUMBER) {
            etRight.setInputType(InputType.TYPE_CLASS_NUMBER);
            etRight.setTextColor(getContext().getResources().getColor(R.color.colorAppBg));
            etRight.getPaint().setFakeBoldText(true);
            etRight.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (editType == TYPE_INPUT_NUMBER) {
                        // The suffix appears only once the field holds at least one character and
                        // is hidden again when it is emptied.
                        tvSuffix.setVisibility(TextUtils.isEmpty(s)?GONE:VISIBLE);
                    }
                    if (onTextAfterChange != null) {
                        onTextAfterChange.onTextChanged(s);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else if (editType == TYPE_INPUT_TEXT) {
            etRight.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            etRight.setVisibility(GONE);
            tvRight.setVisibility(VISIBLE);
            ivEnter.setVisibility(VISIBLE);
        }

    }

    public void setSuffix(String suffix) {
        // A blank suffix is ignored, so the previous suffix stays.
        if (StringUtils.isNotBlank(suffix)) {
            tvSuffix.setText(suffix);
        }
    }

    public void setRightTxt(Object obj) {
        String val = StringUtils.getResStr(obj, getContext());
        // A value that resolves to blank is ignored, so this never clears the row. Otherwise both
        // widgets receive the value and the cursor moves to its end.
        if (StringUtils.isBlank(val)) {
            return;
        }
        tvRight.setText(val);
        etRight.setText(val);
        etRight.setSelection(etRight.length());

    }

    public String getTextVal() {
        return etRight.getText().toString().trim();
    }
}
