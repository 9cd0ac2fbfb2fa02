/*
 * Shared Retrofit/OkHttp setup plus request runners for the meter API. One static OkHttp builder,
 * Retrofit builder and service are created when the class loads. addHeaders adds a header
 * interceptor to the shared builder and rebuilds the service. The executeRequire overloads enqueue
 * calls asynchronously and drive the callback in the order startRequest, finishRequest, then
 * success or failed. HTTP errors, envelope errors and transport failures are all mapped to failed
 * with a numeric code.
 */
package com.ralbetro.aquasaasble.consumnet;

import com.ralbetro.appupdatelibrary.okhttp.callback.HttpResponseCallback;
import com.ralbetro.appupdatelibrary.okhttp.constant.ParseEnum;
import com.ralbetro.appupdatelibrary.okhttp.constant.ParseResult;

import com.ralbetro.appupdatelibrary.utils.LanguageUtils;
import com.ralbetro.appupdatelibrary.utils.StringUtils;
import com.ralbetro.aquasaasble.consumnet.constants.Retrofit2Const;
import com.ralbetro.aquasaasble.consumnet.constants.RetrofitModel;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Retrofit2Helper {
    /**
     * Set only once a non-blank token has been added, after which addHeaders does nothing;
     * initDefault clears it.
     */
    public static volatile boolean mHadAddHeader;

    /**
     * Interceptors accumulate on this one builder until initDefault replaces it.
     */
    private static OkHttpClient.Builder mClientBuilder;
    private static Retrofit.Builder mRetrofitBuilder;
    /**
     * Replaced by initDefault and addHeaders, so getServer always returns the latest instance.
     */
    private static Retrofit2API mService;

    static {
        // Ensures getServer has a service before any addHeaders call.
        initDefault();
    }

    /**
     * Builds fresh builders with 15-second connect, read and write timeouts and reads the base URL
     * anew. This drops any interceptors added earlier and resets the header flag.
     */
    public static void initDefault() {
        mHadAddHeader = false;
        mClientBuilder = new OkHttpClient.Builder()
                //设置连接超时时间
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                //设置读超时时间
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                //设置写超时时间
                .writeTimeout(15000, TimeUnit.MILLISECONDS);
        mRetrofitBuilder = new Retrofit.Builder()
                .client(mClientBuilder.build())
                .baseUrl(Retrofit2Const.getServerAddress())
                .addConverterFactory(GsonConverterFactory.create())//添加默认增加解析
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());//添加Rx增加解析
        mService = mRetrofitBuilder.build().create(Retrofit2API.class);
    }

    /**
     * 设置头部信息, token 不为空时由 {@link #mHadAddHeader} 控制只添加一次,
     * 同时token为空字符串也允许连接
     */
    public static void addHeaders(String token) {
        if (mClientBuilder != null) {
            if (mHadAddHeader) {
                return;
            }

            // A blank token leaves the flag false, so a later call with a real token adds another
            // interceptor to the same builder. Each interceptor resets the language header, and
            // only one built with a token sets Authorization.
            if (StringUtils.isNotBlank(token)) {
                mHadAddHeader = true;
            }

            mClientBuilder.addInterceptor(chain -> {
                Request request = chain.request();
                Request.Builder requestBuilder = request.newBuilder();
                // 获取当前语言类型
                String language = LanguageUtils.getAppLanguage();
                // Removing before adding keeps a single header even when several interceptors run
                // on the same request.
                requestBuilder.removeHeader("language");
                requestBuilder.addHeader("language", language);// 请求头部添加语言配置

                // 存在 Token 时才加
                if (StringUtils.isNotBlank(token)) {
                    requestBuilder.removeHeader("Authorization");
                    requestBuilder.addHeader("Authorization", "Bearer " + token);
                }
                return chain.proceed(requestBuilder.build());
            });

            // A client already built does not see the new interceptor, so a client and service are
            // rebuilt from the updated builder.
            if (mRetrofitBuilder != null) {
                mRetrofitBuilder.client(mClientBuilder.build());
                mService = mRetrofitBuilder.build().create(Retrofit2API.class);
            }
        }
    }

    public static Retrofit2API getServer() {
        return mService;
    }

    /**
     * Returns an empty string when there is no error body, and the exception message if reading it
     * fails.
     */
    private static String readErrorBody(ResponseBody errorBody) {
        if (errorBody == null) {
            return "";
        }
        try {
            return errorBody.string();
        } catch (IOException e) {
            return e.getMessage();
        }
    }

    /**
     * 重载, 默认按对象解析
     */
    public static <T> void executeRequire(Call<RetrofitModel> call,
                                          Class<T> requireClz,
                                          HttpResponseCallback<T> callback) {
        executeRequire(call, requireClz, ParseEnum.OBJECT, callback);
    }

    public static <T> void executeRequire(Call<RetrofitModel> call,
                                          Class<?> requireClz,
                                          ParseEnum parseEnum,
                                          HttpResponseCallback<T> callback) {
        // Passes null as the item class.
        executeRequire(call, requireClz, null,
                parseEnum, callback);
    }

    /**
     * 执行请求, 按 requireClz 与 parseEnum 解析服务器返回数据
     */
    public static <T> void executeRequire(Call<RetrofitModel> call,
                                          Class<?> requireClz,
                                          Class<?> itemClz,
                                          ParseEnum parseEnum,
                                          HttpResponseCallback<T> callback) {
        // 开始请求
        callback.startRequest(call);

        // Runs asynchronously; the request has already been handed to startRequest, and
        // finishRequest is called first in both outcomes.
        call.enqueue(new Callback<RetrofitModel>() {
            @Override
            public void onResponse(Call<RetrofitModel> call,
                                   Response<RetrofitModel> response) {
                // 请求结束
                callback.finishRequest();

                // Only exactly 200 counts as HTTP success. For example, a 204 goes to failed(204,
                // "") because a 2xx response has no error body.
                if (200 != response.code()) {
                    callback.failed(response.code(), readErrorBody(response.errorBody()));
                    return;
                }

                // 解析服务器返回文本
                Retrofit2Parser parser = new Retrofit2Parser(response.body());
                ParseResult pr = parser.parse(requireClz, parseEnum);
                int result = pr.getCode();
                T t = (T) pr.getResult();

                // Success needs the envelope's own status to be 200 as well; otherwise the
                // envelope status and message are passed to failed.
                if (200 == result) {
                    callback.success(t);
                    return;
                }

                callback.failed(result, pr.getMsg());
            }

            @Override
            public void onFailure(Call<RetrofitModel> call, Throwable t) {
                // 请求结束
                callback.finishRequest();
                // Transport-level failures such as timeouts are reported with the fixed code 400
                // and the throwable's message.
                callback.failed(400, t.getMessage());
            }
        });
    }

    /**
     * 直接返回响应文本, 不做解析
     */
    public static void executeRequire(Call<ResponseBody> call,
                                      HttpResponseCallback<String> callback) {
        // 开始请求
        callback.startRequest(call);

        // Raw variant: the body text is delivered unparsed, and any error reading it is reported
        // with the HTTP code.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                // 请求结束
                callback.finishRequest();

                if (response.code() != 200 || response.body() == null) {
                    callback.failed(response.code(), readErrorBody(response.errorBody()));
                    return;
                }

                try {
                    String data = response.body().string();
                    callback.success(data);
                } catch (Exception e) {
                    callback.failed(response.code(), e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // 请求结束
                callback.finishRequest();
                callback.failed(400, t.getMessage());
            }
        });
    }
}
