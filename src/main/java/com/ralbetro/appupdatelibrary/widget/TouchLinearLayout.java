/*
 * Dims the layout to 60% opacity on touch down and restores full opacity on release or cancel.
 * Each event is then passed to LinearLayout's normal touch handling.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A clickable row that dims while it is pressed.
 */
public class TouchLinearLayout extends LinearLayout {

    private static final float PRESSED_ALPHA = 0.6f;

    public TouchLinearLayout(Context context) {
        this(context, null);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // If the view is not clickable, the base onTouchEvent returns false on ACTION_DOWN and the
        // later UP or CANCEL never arrives, so the row would stay dimmed.
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
                break;
            // Move events keep whatever alpha the last DOWN set.
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
