/*
 * A row with an icon and a title on the left and a value on the right, plus an optional enter
 * arrow. The three-argument constructor calls init first, which reads every lr_ attribute into
 * fields with defaults. It then inflates include_simple_left_and_right_layout and applies those
 * fields to the child views. The value text comes only from the setValueInfo overloads, and
 * setEnterIvVisible toggles the arrow.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;

public class SimpleLeftAndRightLayout extends FrameLayout {
    private int leftIconRes;
    /**
     * Any value other than 0 hides the icon with GONE, so it takes no space.
     */
    private int leftIconVisible=0; // 0-可见 其他为不可见
    private String leftTitle;
    /**
     * 0 gives a normal typeface and any other value gives bold; the same rule holds for
     * rightTextStyle.
     */
    private int leftTextStyle = 0;
    /**
     * Text sizes are stored in pixels because getDimension returns pixels.
     */
    private int leftTextSize;
    private int leftTextColor;
    private int rightTextStyle = 0;
    private int rightTextSize;
    private int rightTextColor;
    private ImageView enterIcon;
    private ImageView leftIvIcon;
    private TextView leftTvTitle, rightTvValue;
    /**
     * Kept so setValueInfo can start a Glide load after construction.
     */
    private Context mContext;

    public SimpleLeftAndRightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run before inflation, since every call below reads the fields it fills.
        init(context,attrs);
        final View inflate = View.inflate(context, R.layout.include_simple_left_and_right_layout, this);
        leftIvIcon = (ImageView) inflate.findViewById(R.id.iv_title);
        Glide.with(context).load(leftIconRes).into(leftIvIcon);
        leftIvIcon.setVisibility(leftIconVisible==0?VISIBLE: GONE);
        enterIcon = (ImageView) inflate.findViewById(R.id.iv_enter);
        leftTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        // leftTitle is null when lr_left_title is not set, so the title then shows no text.
        leftTvTitle.setText(leftTitle);
        leftTvTitle.setTypeface(Typeface.defaultFromStyle(leftTextStyle==0? Typeface.NORMAL: Typeface.BOLD));
        // setTextSize takes sp by default, so the stored pixel size is converted back. The default
        // 16sp goes sp to px in init and back here.
        leftTvTitle.setTextSize(DisplayUtil.px2sp(context,leftTextSize));
        leftTvTitle.setTextColor(leftTextColor);
        rightTvValue = (TextView) inflate.findViewById(R.id.tv_value);
        rightTvValue.setTypeface(Typeface.defaultFromStyle(rightTextStyle==0? Typeface.NORMAL: Typeface.BOLD));
        rightTvValue.setTextSize(DisplayUtil.px2sp(context,rightTextSize));
        rightTvValue.setTextColor(rightTextColor);
    }

    public SimpleLeftAndRightLayout(Context context) {
        this(context,null);
    }

    public SimpleLeftAndRightLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleLeftAndRightLayout);
        // Without lr_left_icon the app logo is loaded.
        leftIconRes = a.getResourceId(R.styleable.SimpleLeftAndRightLayout_lr_left_icon, R.drawable.icon_logo);
        leftIconVisible = a.getInt(R.styleable.SimpleLeftAndRightLayout_lr_left_icon_visible,0);
        leftTitle = a.getString(R.styleable.SimpleLeftAndRightLayout_lr_left_title);
        leftTextStyle = a.getInt(R.styleable.SimpleLeftAndRightLayout_lr_left_text_style,0);
        // The cast drops any fraction of a pixel before the later px-to-sp conversion.
        leftTextSize = (int) a.getDimension(R.styleable.SimpleLeftAndRightLayout_lr_left_text_size,DisplayUtil.sp2px(context,16.0f));
        // The default colors come from the library's own content and assistant color resources.
        leftTextColor = a.getColor(R.styleable.SimpleLeftAndRightLayout_lr_left_text_color, mContext.getResources().getColor(R.color.colorTextContent));
        rightTextStyle = a.getInt(R.styleable.SimpleLeftAndRightLayout_lr_right_text_style,0);
        rightTextSize = (int) a.getDimension(R.styleable.SimpleLeftAndRightLayout_lr_right_text_size,DisplayUtil.sp2px(context,15.0f));
        rightTextColor = a.getColor(R.styleable.SimpleLeftAndRightLayout_lr_right_text_color, mContext.getResources().getColor(R.color.colorTextAssistant));
        a.recycle();
    }

    public void setValueInfo(String value){
        rightTvValue.setText(value);
    }

    public void setValueInfo(int value){
        // TextView.setText(int) treats value as a string resource id, not a number to print.
        rightTvValue.setText(value);
    }

    /**
     * iconRes and title are resource ids; the icon is reloaded through Glide.
     */
    public void setValueInfo(int iconRes, int title, String value){
        Glide.with(mContext).load(iconRes).into(leftIvIcon);
        leftTvTitle.setText(title);
        rightTvValue.setText(value);
    }

    public void setEnterIvVisible(boolean isVisible){
        enterIcon.setVisibility(isVisible ? VISIBLE : GONE);
    }
}
