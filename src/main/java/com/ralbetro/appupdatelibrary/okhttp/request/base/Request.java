package com.ralbetro.appupdatelibrary.okhttp.request.base;

import com.ralbetro.appupdatelibrary.okhttp.OkHttpServerUtils;
import com.ralbetro.appupdatelibrary.okhttp.model.HttpHeaders;
import com.ralbetro.appupdatelibrary.okhttp.model.HttpParams;

import java.io.Serializable;

import okhttp3.Call;
import okhttp3.RequestBody;

/**
 * Base of all requests: url, query params and headers, kept serializable so a download's request
 * can be stored and restored.
 */
public abstract class Request<T, R extends Request> implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String url;
    protected String baseUrl;
    protected HttpParams params = new HttpParams();
    protected HttpHeaders headers = new HttpHeaders();

    public Request(String url) {
        this.url = url;
        this.baseUrl = url;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    /** isReplace (default true) drops earlier values of the key. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace.length == 0 || isReplace[0]);
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public abstract RequestBody generateRequestBody();

    protected abstract okhttp3.Request.Builder generateRequestBuilder(RequestBody requestBody);

    public abstract okhttp3.Request generateRequest(RequestBody requestBody);

    /** A new call on the shared client; rangeFrom > 0 asks only for the bytes from there on. */
    public Call getRawCall(long rangeFrom) {
        okhttp3.Request request = generateRequest(generateRequestBody());
        if (rangeFrom > 0) {
            request = request.newBuilder().header("Range", "bytes=" + rangeFrom + "-").build();
        }
        return OkHttpServerUtils.getInstance().getOkHttpClient().newCall(request);
    }
}
