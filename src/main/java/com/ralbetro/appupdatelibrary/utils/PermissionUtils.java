package com.ralbetro.appupdatelibrary.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.util.Arrays;
import java.util.List;

public class PermissionUtils {

    /**
     * Delegates to the List overload; a null or empty array returns false.
     */
    public static boolean hadUserForgetPermissions(Activity context,String... permissions) {
        if (permissions == null || permissions.length < 1)
            return false;
        return hadUserForgetPermissions(context, Arrays.<String>asList(permissions));
    }

    public static boolean hadUserForgetPermissions(Activity context,List<String> permissions) {
        if (context == null)
            return false;
        if (permissions == null || permissions.size() < 1)
            return false;
        for (String permission : permissions) {
            // Returns true at the first permission whose rationale flag is false. That flag is
            // also false for a permission that was never requested or is already granted, so true
            // does not always mean the user refused.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                return true;
            }
        }
        return false;
    }

    public static void openSettingsActivity(Activity context) {
        if (context == null)
            return;
        // Opens the system app-details settings page for this app's own package.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",
                context.getApplicationContext().getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }
}
