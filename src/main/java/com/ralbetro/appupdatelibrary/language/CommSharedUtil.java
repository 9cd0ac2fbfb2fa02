/*
 * Wraps one private SharedPreferences file behind a lazily created singleton with typed get and
 * put helpers plus remove. Each writer opens an editor, sets one key and calls apply, so later
 * reads see the value at once while the disk write runs in the background. Readers fall back to 0
 * for getInt(key), null for getString, or the caller's default.
 */
package com.ralbetro.appupdatelibrary.language;

import android.content.Context;
import android.content.SharedPreferences;

/*
 *文件名:  CommSharedUtil.java
 *描述: sharedPreference数据存储工具
 *
 */
public class CommSharedUtil {
    private static final String SHARED_PATH = "app_info";
    private static CommSharedUtil helper;

    private SharedPreferences sharedPreferences;

    private CommSharedUtil(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PATH, Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance on the first call only. Later calls return it and ignore their context
     * argument, so the preferences file is whichever one the first context opened.
     */
    public static CommSharedUtil getInstance(Context context) {
        if (helper == null) {
            helper = new CommSharedUtil(context);
        }
        return helper;
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }


    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }
}
