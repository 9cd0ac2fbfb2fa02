/*
 * Generic callback that gets either a result code with typed data, or a failure message.
 */
package com.ralbetro.appupdatelibrary.interfaces;

/**
 * 常用参数赋值接口
 */
public interface OnAssignmentResultListener<T> {

    void onSuccess(int code, T data);

    void onFailed(String message);
}
