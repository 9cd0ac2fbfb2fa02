package com.ralbetro.appupdatelibrary.simpleupdate.utils;

import android.content.Context;
import android.content.Intent;

import com.ralbetro.appupdatelibrary.AppInfo;
import com.ralbetro.appupdatelibrary.utils.CalculateUtils;
import com.ralbetro.appupdatelibrary.utils.PackageUtils;

/**
 * What the update check needs to know of the installed apps.
 */
public class AppCheckUtils {

    /** The company's app store, which BaseSplashActivity watches being installed. */
    private static final String LS_STORE_PACKAGE = "com.ralbetro.lsapp";

    public static String getAppPackageName(Context context) {
        return PackageUtils.getAppPackageName(context);
    }

    public static int getAppVersionCode(Context context) {
        return PackageUtils.getAppVersionCode(context);
    }

    public static String getPointDouble(double d, int point) {
        return CalculateUtils.getPointDouble(d, point);
    }

    public static String formatDetailDate(String date) {
        return CalculateUtils.formatDetailDate(date);
    }

    /** Opens the app store at the app of info; false when the store is not installed. */
    public static boolean lanchToAppStore(Context context, AppInfo info) {
        Intent intent = context == null ? null : context.getPackageManager().getLaunchIntentForPackage(LS_STORE_PACKAGE);
        if (intent == null) {
            return false;
        }
        intent.putExtra("packageName", info.getPackageName());
        context.startActivity(intent);
        return true;
    }
}
