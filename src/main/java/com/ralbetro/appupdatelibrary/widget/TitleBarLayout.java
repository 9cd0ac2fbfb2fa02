/*
 * A title row with a step label, an optional icon and an optional value text. init reads the
 * TitleBarLayout attributes and inflates the layout. It then either shows the icon, loaded through
 * ImageUrlLoader, or hides it, depending on showIcon. Callers can later attach a click listener to
 * the icon, set a formatted value, or toggle the icon's visibility.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.utils.CalculateUtils;
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;
import com.ralbetro.appupdatelibrary.utils.StringUtils;

public class TitleBarLayout extends FrameLayout{

    private int iconRes = 0;
    private int showIcon = 1; // 0显示 1隐藏
    private String stepContent;
    private ImageView iv;
    private TextView tvValue;

    public TitleBarLayout(Context context) {
        this(context,null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.TitleBarLayout);
        int count = typedArray.getIndexCount();
        // Loops only over attributes that are present in the XML, so the field defaults stay in
        // place for any that are missing.
        for (int i = 0; i < count; i++) {
            int index = typedArray.getIndex(i);
            if(index == R.styleable.TitleBarLayout_title_image){
                iconRes = typedArray.getResourceId(index,iconRes);
            }else if(index == R.styleable.TitleBarLayout_show_icon){
                showIcon = typedArray.getInt(index,showIcon);
            }else if(index == R.styleable.TitleBarLayout_step_content) {
                stepContent = typedArray.getString(index);
            }
        }
        // Everything needed has been copied into fields, so the array is recycled before
        // inflation.
        typedArray.recycle();

        View view = View.inflate(context,R.layout.title_bar_layout,this);
        TextView tvStep = view.findViewById(R.id.tv_step);
        iv = view.findViewById(R.id.iv);
        tvValue = view.findViewById(R.id.tv_value);
        if(showIcon == 0){
            iv.setVisibility(VISIBLE);
            ImageUrlLoader.loadImage(context,iv,iconRes);
        }else{
            iv.setVisibility(GONE);
        }

        // stepContent is null when the attribute is missing.
        tvStep.setText(stepContent);
    }

    //添加点击事件
    public void onIvClickListener(OnClickListener onClickListener){
        // The listener is attached only if the icon was shown at inflation; turning it on later
        // with setIconShow does not attach one through this method.
        if(showIcon == 0){
            iv.setOnClickListener(onClickListener);
        }
    }

    //设置tv 的数值
    public void setTvValue(String text, String type){
        // Blank text hides the value view and clears it instead of parsing.
        if(StringUtils.isBlank(text)){
            tvValue.setVisibility(GONE);
            tvValue.setText("");
            return;
        }
        // Double.parseDouble throws NumberFormatException for text that is not numeric. Otherwise
        // the value, formatted by CalculateUtils.getPointDouble with 2, is shown in parentheses
        // followed by type.
        double value = Double.parseDouble(text);
        tvValue.setVisibility(VISIBLE);
        tvValue.setText("(" + CalculateUtils.getPointDouble(value,2) + type + ")");
    }

    //设置标题图标
    public void setIconShow(boolean flag){
        // Changes visibility only; the image was loaded only when showIcon was 0 at init.
        iv.setVisibility(flag ? VISIBLE : GONE);
    }
}
