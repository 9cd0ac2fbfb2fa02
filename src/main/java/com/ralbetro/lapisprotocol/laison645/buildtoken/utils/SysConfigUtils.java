/*
 * Holds app-wide settings in one lazily created instance reached through getConfig(): a state flag
 * that starts at YES, a TID base year that starts at DEFAULT_TID_YEAR, and a Context. setContext
 * returns the same instance so calls can be chained.
 */
package com.ralbetro.lapisprotocol.laison645.buildtoken.utils;

import android.content.Context;

import java.lang.ref.WeakReference;

public class SysConfigUtils {
    //配置项
    public static final Integer NO = 0;
    public static final Integer YES = 1;
    private Integer mLaisonState = YES;
    /**
     * Held weakly, so getContext returns null before setContext is called or once the Context has
     * been collected.
     */
    private WeakReference<Context> mContext;
    public static final int DEFAULT_TID_YEAR = 1993;
    private static SysConfigUtils mConfig;
    private int mTidBaseYear = DEFAULT_TID_YEAR;
    private SysConfigUtils() {
    }
    public static SysConfigUtils getConfig() {
        if (mConfig == null) {
            mConfig = new SysConfigUtils();
        }
        return mConfig;
    }
    public Integer getLaisonConfigState() {
        return mLaisonState;
    }

    public void setLaisonConfigState(Integer state) {
        this.mLaisonState = state;
    }


    public int getTidBaseYear() {
        return mTidBaseYear;
    }

    public void setTidBaseYear(int tidBaseYear) {
        this.mTidBaseYear = tidBaseYear;
    }

    public SysConfigUtils setContext(Context context) {
        mContext = new WeakReference<>(context);
        return this;
    }

    public Context getContext() {
        return mContext == null ? null : mContext.get();
    }
}
