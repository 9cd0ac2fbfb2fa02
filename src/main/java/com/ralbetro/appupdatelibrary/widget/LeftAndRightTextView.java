/*
 * Builds a row with a left and a right text view from an inflated layout, taking the initial text
 * and colours from XML attributes. Setters then change the text, colour, size, style and row
 * height. Every constructor funnels into the three-argument one, which calls init to read the
 * attributes, inflate the layout and find the child views the setters rely on.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.appupdatelibrary.utils.StringUtils;

/**
 * 左右两个textview组合的控件
 */
public class LeftAndRightTextView extends FrameLayout {
    private TextView tvLeft,tvRight;
    private LinearLayout llOutside;
    private String mLeftText="",mRightText = "";
    /**
     * 左边的内容字体颜色
     */
    private int mTextLeftColor=0xff323232;
    /**
     * 右边的内容字体颜色
     */
    private int mTextRightColor=0xff323232;
    /**
     * Kept from init so getColor and setLayoutHeight can reach resources and display metrics
     * later.
     */
    private Context context;

    public LeftAndRightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context,attrs);
    }

    public LeftAndRightTextView(Context context) {
        this(context,null);
    }

    public LeftAndRightTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context=context;
        TypedArray array=context.obtainStyledAttributes(attrs, R.styleable.LeftAndRightTextView);
        int n=array.getIndexCount();
        // Iterates only the attributes actually present, so any attribute left unset keeps its
        // field default: empty text and the 0xff323232 colour.
        for (int i = 0; i <n; i++) {
            int attr=array.getIndex(i);
            if (attr==R.styleable.LeftAndRightTextView_leftText){
                mLeftText=array.getString(attr);
            }else if (attr==R.styleable.LeftAndRightTextView_rightText){
                mRightText=array.getString(attr);
            }else if (attr==R.styleable.LeftAndRightTextView_leftTextColor){
                mTextLeftColor=array.getColor(attr,context.getResources().getColor(R.color.colorTextContent));
            }else if (attr==R.styleable.LeftAndRightTextView_rightTextColor){
                mTextRightColor=array.getColor(attr,context.getResources().getColor(R.color.colorTextContent));
            }
        }

        // Recycled before inflating, since its values were already copied into the fields.
        array.recycle();

        View inflateView = View.inflate(context, R.layout.left_right_view,this);
        tvLeft=inflateView.findViewById(R.id.left_txt);
        tvRight=inflateView.findViewById(R.id.right_txt);
        llOutside=inflateView.findViewById(R.id.ll_outside);
        tvLeft.setText(mLeftText);
        tvLeft.setTextColor(mTextLeftColor);
        tvRight.setText(mRightText);
        tvRight.setTextColor(mTextRightColor);
    }

    public void setRightTxt(String rightTxt) {
        // Text that StringUtils.isBlank rejects leaves the current right text unchanged, unlike
        // setLeftTxt, which accepts anything.
        if (StringUtils.isBlank(rightTxt)){
            return;
        }
        tvRight.setText(rightTxt);
    }

    public void setLeftTxt(String leftTxt) {
        tvLeft.setText(leftTxt);
    }

    public String getRightTxtStr() {
        return tvRight.getText().toString().trim();
    }

    /**
     * Takes a colour resource id, not a colour value, because getColor resolves it. It also resets
     * both sides to 15sp, overriding earlier size calls, so size setters must run after colour
     * setters for their sizes to stick.
     */
    public void setRightTextColor(int rightTextColor) {
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvRight.setTextColor(getColor(rightTextColor));
    }

    /**
     * Same as setRightTextColor but for the left side, including the reset of both sizes to 15sp.
     */
    public void setLeftTextColor(int leftTextColor) {
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvLeft.setTextColor(getColor(leftTextColor));
    }

    /**
     * 左右一起设置大小
     * @param textSize
     */
    public void setLeftAndRightSize(int textSize){
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setRightTextStyle(int size,int type){
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        // type is a Typeface style constant such as Typeface.BOLD, applied to the default
        // typeface.
        tvRight.setTypeface(Typeface.DEFAULT, type);
    }

    public void setLeftSize(int textSize){
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setRightSize(int textSize){
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * 设置布局的高度
     * @param heightDp
     */
    public void setLayoutHeight(int heightDp){
        ViewGroup.LayoutParams params ;
        // The cast requires llOutside's layout params to be FrameLayout.LayoutParams, or it throws
        // ClassCastException. heightDp is converted by DisplayUtil.dip2px, and setLayoutParams is
        // called again so the new height triggers a relayout.
        params = llOutside.getLayoutParams();
        ((LayoutParams )params).height = DisplayUtil.dip2px(context, heightDp);
        llOutside.setLayoutParams(params);
    }

    private int getColor(int res){
        return context.getResources().getColor(res);
    }
}
