/*
 * Callback pair: one signal when loading starts, then the typed result when it ends.
 */
package com.ralbetro.appupdatelibrary.interfaces;

public interface OnAsyncTaskExecuteListener<Result> {
    void startLoading();

    void loadDataFinished(Result result);
}
