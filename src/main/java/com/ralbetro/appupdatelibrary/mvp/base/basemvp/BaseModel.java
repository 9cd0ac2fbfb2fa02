/*
 * Base for models, giving a page size of 10 and the app's SharedPreferences taken from the
 * UpdateInitializer singleton.
 */
package com.ralbetro.appupdatelibrary.mvp.base.basemvp;

import android.content.SharedPreferences;

import com.ralbetro.appupdatelibrary.UpdateInitializer;

public abstract class BaseModel {
    //分页容量
    public static final int ONCE_SIZE = 10;

    //获取app的SharedPreference
    protected SharedPreferences getPreferenceHelper() {
        return UpdateInitializer.getInstance().getSP();
    }

}
