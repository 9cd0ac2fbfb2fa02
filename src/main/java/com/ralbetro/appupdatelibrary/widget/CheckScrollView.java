/*
 * Extends NestedScrollView so that one optional listener hears every scroll position change,
 * receiving the new and previous horizontal and vertical offsets. The one- and two-argument
 * constructors chain down to the three-argument one with null attrs and style 0.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class CheckScrollView extends NestedScrollView {

    private OnScrollChanged mOnScrollChanged;

    public CheckScrollView(Context context) {
        this(context,null);
    }

    public CheckScrollView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CheckScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent runs first so its own scroll handling finishes before the listener is told;
        // with no listener set, the change is simply not reported.
        super.onScrollChanged(l, t, oldl, oldt);
        if(null != mOnScrollChanged) {
            mOnScrollChanged.onScroll(l,t,oldl,oldt);
        }
    }

    /**
     * 滚动上下变化监听
     */
    public interface OnScrollChanged {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    public void setOnScrollChanged(OnScrollChanged mOnScrollChanged) {
        this.mOnScrollChanged = mOnScrollChanged;
    }

}
