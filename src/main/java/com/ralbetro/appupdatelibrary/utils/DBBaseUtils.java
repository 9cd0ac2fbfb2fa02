/*
 * Keeps the update server's base address in the SharedPreferences supplied by UpdateInitializer's
 * singleton, falling back to a built-in default, and derives the file download link from it.
 */
package com.ralbetro.appupdatelibrary.utils;

import android.content.SharedPreferences;

import com.ralbetro.appupdatelibrary.UpdateInitializer;

public class DBBaseUtils {

    private static SharedPreferences getSp() {
        return UpdateInitializer.getInstance().getSP();
    }

    private static final String DEFAULT_ADDRESS = "defaultAddress";


    public static void setServerAddress(String serverUrl){
        getSp().edit().putString(DEFAULT_ADDRESS,serverUrl).apply();
    }
    public static String getServerAddress(){
        return getSp().getString(DEFAULT_ADDRESS,"http://203.0.113.10:9096");
    }

    /**
     * Puts exactly one slash before "file/": both "host" and "host/" become "host/file/".
     */
    public static String getDownloadBaseLink(){
        String serverAddress = getServerAddress();
        if(serverAddress.endsWith("/")){
            return serverAddress+"file/";
        }else {
            return serverAddress+"/file/";
        }
    }

}
