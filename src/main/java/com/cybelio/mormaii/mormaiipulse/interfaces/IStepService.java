/*
 * Reads step history and uploads step records, sending the client, uid and access-token headers on
 * both calls.
 */
package com.cybelio.mormaii.mormaiipulse.interfaces;

import com.cybelio.mormaii.mormaiipulse.models.CustomSmaSportParams;
import com.cybelio.mormaii.mormaiipulse.models.StepHistory;
import com.cybelio.mormaii.mormaiipulse.models.StepResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IStepService {
    /**
     * Reads from the activities path, while create writes to the steps path.
     */
    @GET("api/v1/activities")
    Call<StepHistory > show(@Header("client") String client, @Header("uid") String uid, @Header("access-token") String accessToken, @Query("range") String range);

    /**
     * The body is CustomSmaSportParams, whose list is sent under the steps key.
     */
    @POST("api/v1/steps")
    Call<List<StepResponse>> create(
        @Header("client") String client,
        @Header("uid") String uid,
        @Header("access-token") String accessToken,
        @Body CustomSmaSportParams customSportListParam
    );
}
