/*
 * Static entry points for the meter requests. Each one builds its call from the current
 * Retrofit2API service held by Retrofit2Helper and passes it to executeRequire, which runs it
 * asynchronously and reports through the caller's callback.
 */
package com.ralbetro.aquasaasble.consumnet;

import com.ralbetro.appupdatelibrary.okhttp.callback.HttpResponseCallback;
import com.ralbetro.appupdatelibrary.okhttp.constant.ParseEnum;
import com.ralbetro.aquasaasble.consumnet.entity.require.FreezeData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求对应的接口连接
 */
public class Retrofit2Connect {
    private static Retrofit2API getAPI() {
        // The service is looked up on every request, because Retrofit2Helper replaces it when
        // headers are added or defaults are reset.
        return Retrofit2Helper.getServer();
    }

    /**
     * 获取该水表未采集数据
     */
    public static void listFreezeDate(String meterNo,
                                      HttpResponseCallback<List<String>> callback) {
        // The body is a map with the single key meterNo, which the Gson converter sends as a JSON
        // object.
        Map data = new HashMap();
        data.put("meterNo", meterNo);
        // LIST mode with String.class makes the parser turn a JSON array in the envelope's data
        // into a list of strings.
        Retrofit2Helper.executeRequire(
                getAPI().listFreezeDate(data),
                String.class, ParseEnum.LIST,
                callback
        );
    }

    /**
     * 上传该水表采集数据到服务器
     */
    public static void uploadFreeze(FreezeData freezeData,
                                    HttpResponseCallback<String> callback) {
        // Uses the overload that defaults to OBJECT parsing, with String as the target type.
        Retrofit2Helper.executeRequire(
                getAPI().uploadFreeze(freezeData),
                String.class, callback
        );
    }
}
