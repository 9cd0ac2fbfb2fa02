package com.ralbetro.appupdatelibrary.okhttp.convert;

/**
 * Turns a raw OkHttp response into the result type T.
 */
public interface Converter<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;
}
