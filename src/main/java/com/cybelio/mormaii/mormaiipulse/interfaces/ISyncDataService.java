/*
 * Posts a SyncData object as JSON to the root-relative /create path and returns the raw
 * ResponseBody. Parsing that body, and closing it under OkHttp's rules, is left to the caller.
 */
package com.cybelio.mormaii.mormaiipulse.interfaces;

import com.cybelio.mormaii.mormaiipulse.models.SyncData;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ISyncDataService {
    @Headers({"Content-Type: application/json"})
    @POST("/create")
    Call<ResponseBody> sysdataCreate(@Body SyncData syncData);
}
