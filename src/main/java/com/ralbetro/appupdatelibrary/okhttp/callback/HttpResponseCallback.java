/*
 * Result callback that gets the retrofit2 Call when the request starts, a result or a code and
 * message, and a finish signal. The two default methods do nothing unless they are overridden.
 */
package com.ralbetro.appupdatelibrary.okhttp.callback;

import retrofit2.Call;

public interface HttpResponseCallback<T> {

    void startRequest(Call<?> call);

    void finishRequest();

    void success(T result);

    void failed(int code, String msg);

    default void success(String path, T result) {
    }

    default void jwtAccessError(int code, String msg) {
    }

}
