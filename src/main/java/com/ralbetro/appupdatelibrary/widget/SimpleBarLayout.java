/*
 * A bar that inflates simple_bar_layout into itself, with an icon and two auto-scaling text lines.
 * All three constructors end in the three-argument one, which calls init. init reads the optional
 * bar_image attribute, loads that image or icon_logo into the icon, and keeps the two text views
 * for setContent and setDes. The setters rely on init having run, so they are only usable after
 * construction.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;
import com.ralbetro.appupdatelibrary.utils.StringUtils;

public class SimpleBarLayout extends FrameLayout {
    private AutoScaleTextView tvContent, tvDes;
    /**
     * 0 means no bar_image was given, and then icon_logo is loaded instead.
     */
    private int barImageRes=0;

    public SimpleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public SimpleBarLayout(Context context) {
        this(context,null);
    }

    public SimpleBarLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleBarLayout);
        int typedArrayCount = a.getIndexCount();
        // This loop visits only the attributes actually set, so barImageRes keeps 0 when bar_image
        // is absent.
        for (int i = 0; i < typedArrayCount; i++) {
            int index = a.getIndex(i);
            if (index == R.styleable.SimpleBarLayout_bar_image) {
                barImageRes = a.getResourceId(index, barImageRes);
            }
        }
        a.recycle();
        // Inflation comes after the attributes are read, because the icon load needs barImageRes.
        final View inflate = View.inflate(context, R.layout.simple_bar_layout, this);
        ImageView iv_icon = (ImageView) inflate.findViewById(R.id.iv_icon);
        ImageUrlLoader.loadImage(context, iv_icon, barImageRes!=0?barImageRes: R.drawable.icon_logo);
        tvContent = (AutoScaleTextView) inflate.findViewById(R.id.tv_content);
        tvDes = (AutoScaleTextView) inflate.findViewById(R.id.tv_des);
    }

    public void setContent(String content){
        tvContent.setText(content);
    }

    public void setDes(Object des){
        // des can be any object, and StringUtils.getResStr turns it into the displayed text using
        // the view's context.
        tvDes.setText(StringUtils.getResStr(des,getContext()));
    }
}
