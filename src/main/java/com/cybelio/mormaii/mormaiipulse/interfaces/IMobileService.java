/*
 * Fetches app information from a fixed GET endpoint that takes no parameters, parsed into AppData.
 */
package com.cybelio.mormaii.mormaiipulse.interfaces;

import com.cybelio.mormaii.mormaiipulse.models.AppData;

import retrofit2.Call;
import retrofit2.http.GET;

public interface IMobileService {
    @GET("api/v1/get_app_info")
    Call<AppData> show();
}
