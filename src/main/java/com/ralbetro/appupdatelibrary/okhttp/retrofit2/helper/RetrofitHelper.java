/*
 * A lazily created singleton that holds the OkHttp and Retrofit setup, the API service and the
 * current auth token. It also offers static helpers that enqueue a call and route the parsed
 * BaseNetModel to an HttpResponseCallback. init must run before getServer returns a service. It
 * builds a client whose AddCookiesInterceptor reads, on each request, the Authorization value that
 * setCookie and removeCookies store under the server address. The executeRequire overloads all
 * lead to the five-argument version, which uses RetrofitParser to turn the body into a code, a
 * message and a result, and converts BasePage lists to detailClz.
 */
package com.ralbetro.appupdatelibrary.okhttp.retrofit2.helper;

import com.google.gson.GsonBuilder;
import com.ralbetro.appupdatelibrary.okhttp.callback.HttpResponseCallback;
import com.ralbetro.appupdatelibrary.okhttp.constant.BaseNetModel;
import com.ralbetro.appupdatelibrary.okhttp.constant.BasePage;
import com.ralbetro.appupdatelibrary.okhttp.constant.ParseEnum;
import com.ralbetro.appupdatelibrary.okhttp.constant.ParseResult;
import com.ralbetro.appupdatelibrary.okhttp.db.preference.PreferenceHelper;
import com.ralbetro.appupdatelibrary.okhttp.retrofit2.api.RetrofitAPI;
import com.ralbetro.appupdatelibrary.okhttp.retrofit2.entitys.AuthToken;
import com.ralbetro.appupdatelibrary.utils.JsonUtils;
import com.ralbetro.appupdatelibrary.utils.NetUtils;
import com.ralbetro.appupdatelibrary.utils.StringUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit Helper
 *
 * @description Retrofit Helper
 * @useFor Retrofit Helper
 */
public class RetrofitHelper {

    /** The Constant COOKIE_PREF. */
    private static final String COOKIE_PREF = "cookies_prefs";

    /** The helper instance. */
    private static volatile RetrofitHelper mHelper;

    /** The build. */
    private OkHttpClient.Builder mClientBuilder;

    /** The retrofit builder. */
    private Retrofit.Builder mRetrofitBuilder;

    /** The Apiservice. */
    private RetrofitAPI mService;

    /** The Access Token. */
    private AuthToken mAuthToken;

    /**
     * Gets the helper.
     *
     * @return the helper
     */
    public static RetrofitHelper getHelper() {
        // The volatile field allows double-checked locking: the outer check skips the lock once
        // the instance exists, and the inner check stops two racing threads from each creating an
        // instance.
        if (mHelper == null) {
            synchronized (RetrofitHelper.class) {
                if (mHelper == null) {
                    mHelper = new RetrofitHelper();
                }
            }
        }
        return mHelper;
    }

    /**
     * Each call rebuilds the client and replaces mService. The Retrofit base URL is the server
     * address read at this moment.
     */
    public void init() {
        initDefault();
    }

    /**
     * Inits the default.
     */
    private void initDefault() {
        // build okhttp client
        mClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .addInterceptor(new AddCookiesInterceptor());

        // build retrofit
        mRetrofitBuilder = new Retrofit.Builder()
                .client(mClientBuilder.build())
                .baseUrl(PreferenceHelper.getServerAddress())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        Retrofit build = mRetrofitBuilder.build();
        // mService stays null until this line has run, so getServer returns null before init.
        mService = build.create(RetrofitAPI.class);
    }

    /**
     * 设置 Access Token
     *
     * @descritpion 设置 Access Token
     * @param authToken Access Token
     */
    public void setCookie(AuthToken authToken) {
        this.mAuthToken = authToken;
        String token = "";
        if (authToken != null) {
            // The stored value is the type and token joined by a space, such as "Bearer abc". A
            // null authToken stores an empty string, which the interceptor treats as blank and
            // skips.
            token = authToken.getToken_type() + " " + authToken.getAccess_token();
        }
        // The value is stored under the current server address, the same key AddCookiesInterceptor
        // looks up.
        PreferenceHelper.saveCookie(PreferenceHelper.getServerAddress(), token);
    }

    /**
     * 获取 Token
     *
     * @description 获取 Token
     * @return Token
     */
    public String getToken() {
        if (mAuthToken == null) {
            // Without a token this returns the fixed string shown rather than null.
            return "error_laison";
        }
        return mAuthToken.getAccess_token();
    }

    /**
     * Removes the cookies.
     */
    public void removeCookies() {
        mAuthToken = null;
        // Clears both the in-memory token and the stored value, so later requests carry no
        // Authorization header from the store.
        PreferenceHelper.saveCookie(PreferenceHelper.getServerAddress(), "");
    }

    /**
     * Gets the server.
     *
     * @return the server
     */
    public RetrofitAPI getServer() {
        return mService;
    }

    public static <T> void executeRequire(Call<BaseNetModel> call, final Class<T> reqClz,
            final HttpResponseCallback<T> callback) {
        // Defaults to OBJECT parsing with no detail class.
        executeRequire(call, reqClz, ParseEnum.OBJECT, callback);
    }

    public static <T> void executeRequire(Call<BaseNetModel> call, Class<?> reqClz, ParseEnum parseEnum,
                                          HttpResponseCallback<T> callback) {
        // detailClz is null here, which matters only when the result is exactly a BasePage.
        executeRequire(call, reqClz, null, parseEnum, callback);
    }

    public static <T> void executeRequire(final Call<BaseNetModel> call, final Class<?> requireClz,
            final Class<?> detailClz, final ParseEnum parseEnum,
            final HttpResponseCallback<T> callback) {
        callback.startRequest(call);
        call.enqueue(new Callback<BaseNetModel>() {
            @Override
            public void onResponse(Call<BaseNetModel> call, Response<BaseNetModel> response) {
                callback.finishRequest();
                BaseNetModel baseNetModel = response.body();
                RetrofitParser parser = new RetrofitParser(baseNetModel);
                // requireClz must be non-null, because parse throws IllegalArgumentException
                // otherwise. A null body yields code -2 with a null result.
                ParseResult parseResult = parser.parse(requireClz, parseEnum);
                int code = parseResult.getCode();
                Object result = parseResult.getResult();

                if (code == -2) {
                    // Empty body: only reported when the server did not answer with 500
                    int httpCode = response.raw().code();
                    // With an empty body and HTTP 500, neither success nor failed is called; only
                    // finishRequest has run.
                    if (httpCode != 500) {
                        String msg = (result == null ? parseResult.getMsg() : result.toString());
                        callback.failed(code, msg);
                    }
                } else if (code != 0) {
                    // Nonzero codes, including -1 from a parse exception, prefer the raw data or
                    // user text over the message.
                    String msg = (result == null ? parseResult.getMsg() : result.toString());
                    callback.failed(code, msg);
                } else {
                    // The exact class comparison means BasePage subclasses keep their list
                    // unconverted.
                    if (result != null && result.getClass() == BasePage.class) {
                        BasePage basePage = (BasePage) result;
                        basePage.setList(JsonUtils.getArrayList(basePage.getList(), detailClz));
                    }

                    // This is an unchecked cast. The result can be null when the body has no data
                    // or user, or when the JSON shape does not match parseEnum, because then the
                    // parser sets no result.
                    callback.success((T) result);
                }
            }

            @Override
            public void onFailure(Call<BaseNetModel> call, Throwable t) {
                callback.finishRequest();
                // Network and transport failures are reported as 400 with the Throwable's message.
                callback.failed(400, t.getMessage());
            }
        });
    }

    /**
     * This class adds the cookies to retrofit request
     *
     * @description This class adds the cookies to retrofit request
     */
    public class AddCookiesInterceptor implements Interceptor {

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            String domain = PreferenceHelper.getServerAddress();
            // The stored value is read on every request, so setCookie and removeCookies take
            // effect on the next call without rebuilding the client.
            String cookie = PreferenceHelper.getCookie(domain);
            // every time request check cookie first
            if (StringUtils.isNotBlank(cookie)) {
                // Both branches send the stored value as Authorization. Only when that value
                // contains the text "Authorization" is an existing header of that name removed
                // first; otherwise the new one is added alongside it.
                if (cookie.contains("Authorization")) {
                    builder.removeHeader("Authorization");
                    builder.addHeader("Authorization", cookie);
                } else {
                    builder.addHeader("Authorization", cookie);
                }
            }

            return chain.proceed(builder.build());
        }
    }

    /**
     * This class saves the cookies from retrofit response to preference
     *
     * @description This class saves the cookies from retrofit response to preference
     */
    private class SaveCookiesInterceptor implements Interceptor{

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            okhttp3.Response response = chain.proceed(request);
            String cookie = response.header("set-cookie");
            if (cookie == null || cookie.isEmpty()) {
                // If the first spelling gives nothing, the alternate header name is tried.
                cookie = response.header("Set-Cookie");
            }
            if (cookie != null && !cookie.isEmpty()) {
                List<String> cookieList = response.headers("set-cookie");
                if (cookieList.size() < 1) {
                    // The full list is fetched the same way, falling back to the second spelling
                    // when the first returns no entries.
                    cookieList = response.headers("Set-Cookie");
                }
                String cookieString = encodeCookie(cookieList);
                // Values are saved only when the combined text contains "session", keyed by the
                // host of the request URL rather than the configured server address.
                if (cookieString.contains("session")) {
                    String domain = NetUtils.getHost(request.url().toString());
                    PreferenceHelper.saveCookie(domain, cookieString);
                }
            }
            return response;
        }

        /**
         * 将cookie去重后以;拼成字符串
         */
        private String encodeCookie(List<String> cookies) {
            StringBuilder sb = new StringBuilder();
            Set<String> set = new HashSet<>();
            for (String cookie : cookies) {
                // Splitting on ";" keeps the surrounding whitespace, so "path=/" and " path=/"
                // count as different segments.
                String[] arr = cookie.split(";");
                for (String s : arr) {
                    if (!set.contains(s)) {
                        set.add(s);
                    }
                }
            }
            // HashSet iteration order is not insertion order. For example, "a=1; path=/" and "b=2;
            // path=/" join as the three segments "a=1", "b=2" and " path=/" in some order.
            for (String cookie : set) {
                sb.append(cookie);
                sb.append(";");
            }
            int lastIndex = sb.lastIndexOf(";");
            // Only a trailing ";" is removed, which leaves the segments separated by single
            // semicolons.
            if (sb.length() - 1 == lastIndex) {
                sb.deleteCharAt(lastIndex);
            }
            return sb.toString();
        }
    }
}
