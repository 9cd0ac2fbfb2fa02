package com.ralbetro.aquasaasble.consumnet.constants;

import com.ralbetro.appupdatelibrary.okhttp.db.preference.PreferenceHelper;

/**
 * 网络请求常量
 */
public class Retrofit2Const {

    /**
     * The app server address from the settings that UpdateInitializer keeps and IpPortSetActivity
     * edits, ending in "/".
     */
    public static String getServerAddress() {
        return PreferenceHelper.getServerAddress();
    }
}
