/*
 * A FrameLayout row that shows a left label and a right value, built from the left_right_view2
 * layout. Every constructor funnels into init. init reads the XML attributes, inflates the layout
 * into this view, then sets the label, its color and the row's horizontal margins. The public
 * setters only change text on the two TextViews, so they rely on init having already stored them.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.utils.StringUtils;

public class LeftAndRightTextView2 extends FrameLayout {
    private Context context;
    private          TextView  tvLeft;
    private          TextView  tvRight;
    private          String    mLeftText;
    private          boolean   needLeftRight = false;
    /**
     * Fallback ARGB value that is only applied to the left text when lrTextColor was present in
     * XML; otherwise the color from the layout stays.
     */
    private          int       mTextLeftColor  = 0xFF323232;

    public LeftAndRightTextView2(Context context) {
        this(context, null);
    }

    public LeftAndRightTextView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftAndRightTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray array  = context.obtainStyledAttributes(attrs, R.styleable.LeftAndRightTextView2);
        int        length = array.getIndexCount();
        // getIndexCount covers only the attributes actually set on the tag, so any attribute left
        // out keeps its field default.
        for (int i = 0; i < length; i++) {
            int index = array.getIndex(i);
            if (index == R.styleable.LeftAndRightTextView2_lrText) {
                mLeftText = array.getString(index);
            } else if (index == R.styleable.LeftAndRightTextView2_lrTextColor) {
                mTextLeftColor = array.getColor(index, context.getResources().getColor(R.color.colorTextAssistant));
            } else if (index == R.styleable.LeftAndRightTextView2_lrTextNeedLRPadding) {
                needLeftRight = array.getBoolean(index, false);
            }
        }
        // This is checked before recycle because the TypedArray must not be read after it is
        // recycled.
        boolean hasLeftColor = array.hasValue(R.styleable.LeftAndRightTextView2_lrTextColor);
        array.recycle();

        View           view     = View.inflate(context, R.layout.left_right_view2, this);
        LinearLayout   llLayout = view.findViewById(R.id.lr_layout);
        tvLeft = view.findViewById(R.id.left);
        tvLeft.setText(mLeftText);
        if (hasLeftColor) {
            tvLeft.setTextColor(mTextLeftColor);
        }
        // The cast is to FrameLayout.LayoutParams, so lr_layout's parent must be a FrameLayout.
        // The margins are changed in place during construction, before the first layout pass, and
        // are either both dp14 or both zero.
        LayoutParams lp = (LayoutParams) llLayout.getLayoutParams();
        if (needLeftRight) {
            lp.leftMargin = (int) getResources().getDimension(R.dimen.dp14);
            lp.rightMargin = (int) getResources().getDimension(R.dimen.dp14);
        } else {
            lp.leftMargin = 0;
            lp.rightMargin = 0;
        }

        tvRight = view.findViewById(R.id.right);

    }

    public void setRightTxt(Object obj) {
        // A null argument leaves the current right text untouched, whereas a value that resolves
        // to a blank string clears it.
        if (obj == null) {
            return;
        }
        String str = StringUtils.getResStr(obj, getContext());
        if (StringUtils.isNotBlank(str)) {
            tvRight.setText(str);
        } else {
            tvRight.setText("");
        }

    }

    public void setLeftTxt(String txt) {
        tvLeft.setText(txt);
    }

    private int getColor(int res) {
        return context.getResources().getColor(res);
    }
}
