/*
 * Lazily created singleton that shares one OkHttpClient with 60-second connect, read and write
 * timeouts. getContext returns null until init has been called, so init must run before any code
 * that needs the context.
 */
package com.ralbetro.appupdatelibrary.okhttp;

import android.content.Context;

import com.ralbetro.appupdatelibrary.okhttp.request.GetRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Entry of the download layer: holds the application context and the shared OkHttp client, and
 * builds requests.
 */
public class OkHttpServerUtils {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile OkHttpServerUtils mInstance;
    private Context mContext;
    private OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    public static OkHttpServerUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpServerUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpServerUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Static and independent of init; it only creates a new GetRequest for the URL.
     */
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public OkHttpServerUtils init(Context context) {
        // Prefers the application context so that a passed activity is not held; it falls back to
        // the given context when that is null.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }
}
