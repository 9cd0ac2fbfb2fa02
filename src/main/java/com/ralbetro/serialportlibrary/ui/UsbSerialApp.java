/*
 * Application base that starts the USB serial manager at launch and counts started activities to
 * tell foreground from background. The count rises on every start and falls on every stop;
 * onForeground fires when it leaves zero and onBackground when it returns to zero.
 */
package com.ralbetro.serialportlibrary.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;

public abstract class UsbSerialApp extends Application implements Application.ActivityLifecycleCallbacks {
    private int froBackCount = 0;
    public static Context mLocalContext;//获取上下文

    @Override
    public void onCreate() {
        super.onCreate();
        // The static context is only set once.
        if (mLocalContext == null) {
            mLocalContext = this.getApplicationContext();
        }
        UsbSerialManager.getManager().init(this);
        registerActivityLifecycleCallbacks(this);
    }


    @Override
    public void onActivityStarted(Activity activity) {
        //检测到应用回到前台
        if (froBackCount <= 0) {
            onForeground();
        }
        ++froBackCount;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        //检测到应用退到后台
        --froBackCount;
        if (froBackCount <= 0) {
            onBackground();
        }
    }

    protected void onForeground() {

    }

    protected void onBackground() {

    }

    public Context getAppContext() {
        return mLocalContext;
    }

    public int getFroBackCount() {
        return froBackCount;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
