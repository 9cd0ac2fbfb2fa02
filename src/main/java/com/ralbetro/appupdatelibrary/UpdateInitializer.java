/*
 * Holds a single process-wide instance with a weak reference to a Context and a SharedPreferences
 * file that stores the update-server and app-server base URLs. It also builds endpoint URLs from
 * the update base. init must run first: it also initialises CheckUpdateManager with the same
 * context. Before init, the getters return built-in default addresses and the setters do nothing.
 */
package com.ralbetro.appupdatelibrary;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralbetro.appupdatelibrary.simpleupdate.CheckUpdateManager;

import java.lang.ref.WeakReference;

/**
 * Desc ：Init
 * 1、初始化
 * 2、设置更新服务器的链接地址
 * 3、设置App服务器的链接地址
 * 必须要在初始化之后操作
 */

public class UpdateInitializer {

    private WeakReference<Context> mCtx;
    private SharedPreferences mSp;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile UpdateInitializer mInstance;

    public static UpdateInitializer getInstance(){
        if(mInstance == null){
            synchronized (UpdateInitializer.class){
                if(mInstance == null){
                    mInstance = new UpdateInitializer();
                }
            }
        }
        return mInstance;
    }

    private UpdateInitializer(){}

    /**
     * Calling init again replaces the context and preferences; a null context throws instead.
     */
    public UpdateInitializer init(Context ctx){
        if(ctx == null){
            throw new IllegalStateException("Init Failed!");
        }
        // A weak reference does not keep the Context alive, so getContext can return null once it
        // has been collected.
        mCtx = new WeakReference<>(ctx);
        CheckUpdateManager.getUpdateManager().init(ctx);
        mSp= ctx.getSharedPreferences("UpdateAppSp", Context.MODE_PRIVATE);
        return this;
    }

    public SharedPreferences getSP(){
        return mSp;
    }

    public void setUpdateServerBaseUrl(String baseUrl) {
        // Null or empty URLs are ignored; apply() writes to disk asynchronously.
        if(mSp != null && baseUrl != null && !baseUrl.isEmpty()){
            mSp.edit().putString("updateBaseUrlKey", baseUrl).apply();
        }
    }

    public String getUpdateServerBaseUrl() {
        if(mSp == null){
            return "http://203.0.113.20:9096";
        }
        return mSp.getString("updateBaseUrlKey","http://203.0.113.20:9096");
    }

    public void setAppServerBaseUrl(String baseUrl) {
        if(mSp != null && baseUrl != null && !baseUrl.isEmpty()){
            mSp.edit().putString("appBaseUrlKey", baseUrl).apply();
        }
    }

    public String getAppServerBaseUrl() {
        if(mSp == null){
            return "http://203.0.113.20:21005";
        }
        return mSp.getString("appBaseUrlKey","http://203.0.113.20:21005");
    }

    public String getUpdateServerFullUrl() {
        String baseUrl = getUpdateServerBaseUrl();
        // A base that already contains the path is returned unchanged; otherwise, for a base B,
        // the result is B + "/crm/forapp/appAutomaticUpgrade".
        if(baseUrl.contains("/crm/forapp/appAutomaticUpgrade")){
            return baseUrl;
        }else{
            return baseUrl+"/crm/forapp/appAutomaticUpgrade";
        }
    }

    public String getDownloadBaseLink() {
        String baseUrl = getUpdateServerBaseUrl();
        // This avoids a double slash: both "B/" and "B" give "B/file/".
        if(baseUrl.endsWith("/")){
            return baseUrl+"file/";
        }else {
            return baseUrl+"/file/";
        }
    }

    public String getCollectInfoUrl() {
        String baseUrl = getUpdateServerBaseUrl();
        // Uses the same contains-or-append rule as getUpdateServerFullUrl, with the device-info
        // path.
        if(baseUrl.contains("/crm/forapp/uploadDeviceInfo")){
            return baseUrl;
        }else{
            return baseUrl+"/crm/forapp/uploadDeviceInfo";
        }
    }

   public Context getContext(){
        if(mCtx == null){
            return null;
        }
        return mCtx.get();
   }
}
