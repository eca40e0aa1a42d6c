/*
 * Gets weather for a coordinate, sending lat and lng as the lat and long query parameters; a null
 * value omits that parameter.
 */
package com.cybelio.mormaii.mormaiipulse.interfaces;

import com.cybelio.mormaii.mormaiipulse.models.WeatherResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IWeatherApi {
    @GET("api/v1/weather")
    Call<WeatherResult> getWeatherLatLong(@Query("lat") Double lat, @Query("long") Double lng );
}
