/*
 * A horizontal row that pairs a fixed label with an editable field, inflated from
 * left_right_edittext_view. init reads the leftTxt and rightTxt attributes, inflates the layout,
 * then seeds both widgets. Afterwards callers read the trimmed input, or take the EditText itself
 * to attach their own listeners.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.utils.StringUtils;

public class LeftTextViewRightEditView extends LinearLayout {
    private TextView tvLeft;
    private EditText  tvRight;
    private String    mLeftText, mRightText;

    public LeftTextViewRightEditView(Context context) {
        this(context, null);
    }

    public LeftTextViewRightEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftTextViewRightEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array       = context.obtainStyledAttributes(attrs, R.styleable.LeftTextViewRightEditView);
        int        attrLength2 = array.getIndexCount();
        // Only attributes present in XML are visited. An absent one leaves its field null, and
        // setText shows null as empty text.
        for (int i = 0; i < attrLength2; i++) {
            int attrIndex = array.getIndex(i);
            if (attrIndex == R.styleable.LeftTextViewRightEditView_leftTxt) {
                mLeftText = array.getString(attrIndex);
            } else if (attrIndex == R.styleable.LeftTextViewRightEditView_rightTxt) {
                mRightText = array.getString(attrIndex);
            }
        }
        array.recycle();

        View view = View.inflate(context, R.layout.left_right_edittext_view, this);
        tvLeft = view.findViewById(R.id.left_text_txt);
        tvRight = view.findViewById(R.id.right_edit_txt);
        tvLeft.setText(mLeftText);
        tvRight.setText(mRightText);
    }

    public void setRightTxt(String txt) {
        // Blank input is ignored, so this cannot clear the field. For a real value the cursor goes
        // to its end, for example to index 5 after a five-character string.
        if (StringUtils.isBlank(txt)) {
            return;
        }
        tvRight.setText(txt);
        tvRight.setSelection(txt.length());
    }

    public void setLeftTxt(String txt) {
        tvLeft.setText(txt);
    }

    public String getRightTxtStr() {
        // Leading and trailing spaces are stripped, so "  ab " is returned as "ab".
        return tvRight.getText().toString().trim();
    }

    public EditText getRightEditText() {
        return tvRight;
    }

}
