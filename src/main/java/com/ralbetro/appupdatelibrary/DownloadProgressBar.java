/*
 * Extends the upgrade bar so that a tap reports the bar's current state to the registered listener
 * and schedules a redraw 20 ms later. A tap reports nothing until setStateChangeListener has been
 * called.
 */
package com.ralbetro.appupdatelibrary;

import android.content.Context;
import android.util.AttributeSet;

import com.ralbetro.appupdatelibrary.interfaces.OnProgressStateChangeListener;
import com.ralbetro.appupdatelibrary.widget.upgrade.UpgradeProgressBar;

/**
 * The APK download bar: UpgradeProgressBar's drawing of the download states 0-7, with a click that
 * reports whatever state the bar is in.
 */
public class DownloadProgressBar extends UpgradeProgressBar {

    private OnProgressStateChangeListener mListener;

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onProgressBarStateChange(getCurrentState());
            }
            postInvalidateDelayed(20);
        });
    }

    @Override
    public void setStateChangeListener(OnProgressStateChangeListener listener) {
        super.setStateChangeListener(listener);
        // Kept here as well as in the superclass because the click handler set in the constructor
        // reads only this field.
        this.mListener = listener;
    }
}
