/*
 * Forwards all five download callbacks (start, progress, error, finish and remove) to one
 * onShowProgress call. The receiver can tell the cases apart only from the Progress, because the
 * finished File is not passed on. The URL is this listener's tag, the key unRegister removes by.
 */
package com.ralbetro.appupdatelibrary.interfaces;

import com.ralbetro.appupdatelibrary.okhttp.model.Progress;
import com.ralbetro.appupdatelibrary.server.download.DownloadListener;

import java.io.File;

/**
 * Hands every change of the download of url on to the screen that shows it.
 */
public class DownloadTaskListenerImpl extends DownloadListener {

    /**
     * Must not be null: every callback calls it without a check.
     */
    private final OnShowDownloadProgressListener mListener;

    public DownloadTaskListenerImpl(String url, OnShowDownloadProgressListener listener) {
        super(url);
        mListener = listener;
    }

    @Override
    public void onStart(Progress progress) {
        mListener.onShowProgress(progress);
    }

    @Override
    public void onProgress(Progress progress) {
        mListener.onShowProgress(progress);
    }

    @Override
    public void onError(Progress progress) {
        mListener.onShowProgress(progress);
    }

    @Override
    public void onFinish(File file, Progress progress) {
        mListener.onShowProgress(progress);
    }

    @Override
    public void onRemove(Progress progress) {
        mListener.onShowProgress(progress);
    }
}
