/*
 * Declares two POST endpoints, relative to the Retrofit base URL, that both reply with a
 * RetrofitModel envelope: one lists unread freeze dates for a meter, one uploads freeze data.
 */
package com.ralbetro.aquasaasble.consumnet;

import com.ralbetro.aquasaasble.consumnet.constants.RetrofitModel;
import com.ralbetro.aquasaasble.consumnet.entity.require.FreezeData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 网络请求接口
 */
public interface Retrofit2API {
    @POST("listMeterNotReadDate")
    Call<RetrofitModel> listFreezeDate(@Body Map map);

    @POST("btDailyFrozen")
    Call<RetrofitModel> uploadFreeze(@Body FreezeData freezeData);
}
