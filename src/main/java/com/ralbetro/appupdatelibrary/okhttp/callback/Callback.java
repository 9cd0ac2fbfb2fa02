/*
 * Receives a request's life events for result type T and, through Converter, turns the response
 * into T. It gets the Request when the request starts, then success, cached success, error,
 * finish, and upload and download progress.
 */
package com.ralbetro.appupdatelibrary.okhttp.callback;

import com.ralbetro.appupdatelibrary.okhttp.convert.Converter;
import com.ralbetro.appupdatelibrary.okhttp.model.Progress;
import com.ralbetro.appupdatelibrary.okhttp.model.Response;
import com.ralbetro.appupdatelibrary.okhttp.request.base.Request;

/**
 * <pre>
 *     desc  : 请求回调接口
 * </pre>
 */
public interface Callback<T> extends Converter<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void uploadProgress(Progress progress);

    void downloadProgress(Progress progress);

}
