/*
 * Reads and uploads heart-rate records. Both calls send the same client, uid and access-token
 * headers, and Retrofit drops any header whose value is null.
 */
package com.cybelio.mormaii.mormaiipulse.interfaces;

import com.cybelio.mormaii.mormaiipulse.models.CustomSmaHeartRateParams;
import com.cybelio.mormaii.mormaiipulse.models.HeartRateListResult;
import com.cybelio.mormaii.mormaiipulse.models.HeartRateResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface IHeartRateService {

    @GET("api/v1/heart_rates")
    Call<HeartRateListResult> show(@Header("client") String client, @Header("uid") String uid, @Header("access-token") String accessToken);

    /**
     * Sends the batch wrapped in CustomSmaHeartRateParams under heart_rates and receives the
     * stored records back as a list.
     */
    @POST("api/v1/heart_rates")
    Call<List<HeartRateResponse>> create(
        @Header("client") String client,
        @Header("uid") String uid,
        @Header("access-token") String accessToken,
        @Body CustomSmaHeartRateParams customSmaHeartRateParams
    );
}
