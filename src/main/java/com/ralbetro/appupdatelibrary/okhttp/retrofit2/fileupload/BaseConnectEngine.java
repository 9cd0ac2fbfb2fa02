package com.ralbetro.appupdatelibrary.okhttp.retrofit2.fileupload;

import com.ralbetro.appupdatelibrary.okhttp.db.preference.PreferenceHelper;

/**
 * Base ConnectEngine
 *
 * @description Base Connect Engine
 * @useFor Base Connect Engine
 */
public class BaseConnectEngine {

    /**
     * Drops one leading '/', so "/file/upload" and "file/upload" both join the server address the
     * same way.
     */
    protected static String buildUrl(String uri) {
        if (uri.startsWith("/")) {
            uri = uri.substring(1);
        }

        return PreferenceHelper.getServerAddress() + uri;
    }

}
