/*
 * An image above a text label. init reads the icon resource, the text and the text color from the
 * TopImageBottomTextLayout attributes and inflates the layout. It then applies these values
 * through the same public setters that callers use later, so the initial values and later updates
 * follow one path.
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
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;

public class TopImageBottomTextLayout extends FrameLayout{
    private TextView tvBottom;
    private ImageView ivTop;

    public TopImageBottomTextLayout(Context context) {
        this(context,null);
    }

    public TopImageBottomTextLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public TopImageBottomTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.TopImageBottomTextLayout);
        // Falls back to R.drawable.icon_logo when no image attribute is given; the color below
        // falls back to R.color.color515151.
        int tm_img = typedArray.getResourceId(R.styleable.TopImageBottomTextLayout_tm_img, R.drawable.icon_logo);
        String tm_value = typedArray.getString(R.styleable.TopImageBottomTextLayout_tm_text);
        int tm_text_color = typedArray.getColor(R.styleable.TopImageBottomTextLayout_tm_text_color,getResources().getColor(R.color.color515151));
        typedArray.recycle();

        View view = View.inflate(context,R.layout.view_top_img_bottom_text_layout,this);
        ivTop = view.findViewById(R.id.iv_top);
        tvBottom = view.findViewById(R.id.tv_bottom);

        // The setters use ivTop and tvBottom, so they can run only after the findViewById lookups
        // above.
        setImageIcon(tm_img);
        setTextInfo(tm_value);
        setTextColor(tm_text_color);
    }
    //设置图标
    public void setImageIcon(int resId){
        // Loading goes through ImageUrlLoader with a resource id rather than setting the drawable
        // directly.
        ImageUrlLoader.loadImage(getContext(),ivTop,resId);
    }
    //设置文本信息
    public void setTextInfo(Object info){
        // DisplayUtil.getText turns the Object into the text that is shown.
        tvBottom.setText(DisplayUtil.getText(getContext(),info));
    }

    public void setTextColor(int color){
        tvBottom.setTextColor(color);
    }

}
