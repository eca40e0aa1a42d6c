/*
 * Reads a sleep history for a range and uploads sleep records. Every call sends the client, uid
 * and access-token headers. Both upload methods post to the same path and differ only in the type
 * of body they send.
 */
package com.cybelio.mormaii.mormaiipulse.interfaces;

import com.cybelio.mormaii.mormaiipulse.models.CustomSmaSleepParams;
import com.cybelio.mormaii.mormaiipulse.models.SleepHistory;
import com.cybelio.mormaii.mormaiipulse.models.SleepResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ISleepService {
    /**
     * The range value goes out unchanged as a query parameter, and a null range omits it.
     */
    @GET("api/v1/sleeps")
    Call<SleepHistory> show(@Header("client") String client, @Header("uid") String uid, @Header("access-token") String accessToken, @Query("range") String range);

    @POST("api/v1/sleeps")
    Call<List<SleepResponse>> create(
        @Header("client") String client,
        @Header("uid") String uid,
        @Header("access-token") String accessToken,
        @Body CustomSmaSleepParams customSmaSleepParams
    );

    /**
     * Takes a plain map shaped as sleeps to a list of string maps, the same outline that
     * CustomSmaSleep.toNoData writes out as text.
     */
    @POST("api/v1/sleeps")
    Call<List<SleepResponse>> createNoData(
        @Header("client") String client,
        @Header("uid") String uid,
        @Header("access-token") String accessToken,
        @Body Map<String, List<Map<String, String>>> customSmaSleepParams
    );
}
