/*
 * Base for background tasks that report to an optional listener: startLoading runs on the main
 * thread before the work, and loadDataFinished receives the result on the main thread afterwards;
 * subclasses supply only doInBackground.
 */
package com.ralbetro.appupdatelibrary.async;

import android.os.AsyncTask;

import com.ralbetro.appupdatelibrary.interfaces.OnAsyncTaskExecuteListener;

public abstract class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private OnAsyncTaskExecuteListener<Result> mListener;

    public BaseTask(OnAsyncTaskExecuteListener<Result> listener) {
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null) mListener.startLoading();
    }

    @Override
    protected void onPostExecute(Result result) {
        if (mListener != null) mListener.loadDataFinished(result);
    }

    /**
     * Cancels with interruption only while the task is running and not already cancelled; a
     * cancelled AsyncTask gets onCancelled instead of onPostExecute, so the listener then never
     * hears loadDataFinished.
     */
    public void cancelTask() {
        if (!isCancelled() && getStatus() == AsyncTask.Status.RUNNING) {
            cancel(true);
        }
    }
}
