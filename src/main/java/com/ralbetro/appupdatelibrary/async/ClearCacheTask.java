/*
 * Clears the app's caches on a background thread through FileUtils, reporting true through the
 * BaseTask listener once done, or false when the context is already gone.
 */
package com.ralbetro.appupdatelibrary.async;

import android.content.Context;

import com.ralbetro.appupdatelibrary.interfaces.OnAsyncTaskExecuteListener;
import com.ralbetro.appupdatelibrary.utils.FileUtils;

import java.lang.ref.WeakReference;

public class ClearCacheTask extends BaseTask<Void, Void, Boolean> {

    /**
     * Held weakly so a pending task does not keep an activity alive; it can be cleared before
     * doInBackground runs.
     */
    private WeakReference<Context> mContext;

    public ClearCacheTask(Context context, OnAsyncTaskExecuteListener<Boolean> listener) {
        super(listener);
        this.mContext = new WeakReference<Context>(context);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Context context = mContext.get();
        if (context != null) {
            FileUtils.cleanAllCache(context);
            return true;
        }
        return false;
    }

}
