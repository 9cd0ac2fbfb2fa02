/*
 * Two stacked TextViews filled from XML attributes. init reads the top and bottom texts and colors
 * from the TopBottomTextLayout styleable, inflates the layout, and passes both texts through
 * DisplayUtil.getText. The public setters use the same conversion, so callers can pass any Object
 * and it is handled the same way as the XML values.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;

public class TopBottomTextLayout extends FrameLayout {

    private TextView tvTop;
    private TextView tvBottom;

    public TopBottomTextLayout(Context context) {
        this(context,null);
    }

    public TopBottomTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TopBottomTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The values are read into locals and the array is recycled before inflation, so nothing
        // holds on to the TypedArray.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBottomTextLayout);
        String tv_top = typedArray.getString(R.styleable.TopBottomTextLayout_tm_top_text);
        // Uses R.color.colorWhite when the color attribute is missing; the bottom color below has
        // the same fallback.
        int tv_top_color = typedArray.getColor(R.styleable.TopBottomTextLayout_tm_top_color,getResources().getColor(R.color.colorWhite));
        String tv_bottom = typedArray.getString(R.styleable.TopBottomTextLayout_tm_bottom_text);
        int tv_bottom_color = typedArray.getColor(R.styleable.TopBottomTextLayout_tm_bottom_color,getResources().getColor(R.color.colorWhite));
        typedArray.recycle();


        View view = View.inflate(context, R.layout.view_top_bottom_text_layout,this);
        tvTop = view.findViewById(R.id.tv_top);
        tvBottom = view.findViewById(R.id.tv_bottom);
        // tv_top is null when the attribute is missing and is passed to DisplayUtil.getText as it
        // is.
        tvTop.setText(DisplayUtil.getText(getContext(),tv_top));
        tvTop.setTextColor(tv_top_color);
        tvBottom.setText(DisplayUtil.getText(getContext(),tv_bottom));
        tvBottom.setTextColor(tv_bottom_color);
    }

    //设置底部的文本信息
    public void setBottomTextInfo(Object text){
        // Only the text changes; the color set in init stays.
        tvBottom.setText(DisplayUtil.getText(getContext(),text));
    }

    //设置顶部的信息
    public void setTopTextInfo(Object text){
        tvTop.setText(DisplayUtil.getText(getContext(),text));
    }


}
