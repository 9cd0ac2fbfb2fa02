/*
 * Base for requests sent without a body: URL parameters become the query string and headers are
 * copied onto a new OkHttp builder.
 */
package com.ralbetro.appupdatelibrary.okhttp.request.base;

import com.ralbetro.appupdatelibrary.okhttp.utils.HttpUtils;

import okhttp3.RequestBody;

/** 无RequestBody的请求父类，get、head */
public abstract class NoBodyRequest<T, R extends NoBodyRequest> extends Request<T, R> {
    private static final long serialVersionUID = 1200621102761691196L;

    public NoBodyRequest(String url) {
        super(url);
    }

    protected okhttp3.Request.Builder generateRequestBuilder(RequestBody requestBody) {
        // Rebuilt from baseUrl on each call, so earlier calls leave no trace; the requestBody
        // argument is unused.
        url = HttpUtils.createUrlFromParams(baseUrl, params.urlParamsMap);//拼接参数
        return HttpUtils.appendHeaders(new okhttp3.Request.Builder(), headers);
    }

    @Override
    public RequestBody generateRequestBody() {
        return null;
    }

}
