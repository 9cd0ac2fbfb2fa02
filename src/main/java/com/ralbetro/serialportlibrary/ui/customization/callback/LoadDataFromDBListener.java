/*
 * Callbacks signalling the start of a load and its finished result of type T.
 */
package com.ralbetro.serialportlibrary.ui.customization.callback;

public interface LoadDataFromDBListener<T> {
    /**
     * 开始加载数据
     */
    void startLoading();

    /**
     * 加载结束
     *
     * @param t
     */
    void loadDataFinished(T t);
}
