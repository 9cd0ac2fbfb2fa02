/*
 * Turns MeasureListView into a display-only list. onTouchEvent always returns false, so it
 * consumes no touches and they go back up to the parent, and isEnabled always reports false to
 * anything that checks it.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CannotClickMeasureListView extends MeasureListView {

    public CannotClickMeasureListView(Context context) {
        super(context);
    }

    public CannotClickMeasureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public CannotClickMeasureListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 不响应触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * 始终处于不可用状态
     */
    @Override
    public boolean isEnabled() {
        return false;
    }


}
