package com.ralbetro.appupdatelibrary.okhttp.request;

import com.ralbetro.appupdatelibrary.okhttp.request.base.NoBodyRequest;

import okhttp3.RequestBody;

/** A GET request. */
public class GetRequest<T> extends NoBodyRequest<T, GetRequest<T>> {
    private static final long serialVersionUID = 1L;

    public GetRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody requestBody) {
        okhttp3.Request.Builder builder = generateRequestBuilder(requestBody);
        return builder.get().url(url).build();
    }
}
