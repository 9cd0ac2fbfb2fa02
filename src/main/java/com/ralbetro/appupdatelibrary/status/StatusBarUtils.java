package com.ralbetro.appupdatelibrary.status;

import android.app.Activity;

/**
 * Immersive screens: content drawn under a transparent status bar.
 */
public class StatusBarUtils {

    public static void immersive(Activity activity) {
        StatusBarCompat.setStatusBarFullTransparent(activity);
    }
}
