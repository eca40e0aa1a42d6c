/*
 * Fetches the weather for a latitude and longitude and delivers a successful result to the
 * IWeatherCallback set through setRetrofitCallback. getInstance creates the instance once and,
 * unlike the sleep and step singletons, never rebinds the context or user on later calls. The
 * request uses the same base URL as every other service here, through Dao.getRetrofit.
 */
package com.cybelio.mormaii.mormaiipulse.Dao;

import android.content.Context;

import com.cybelio.mormaii.mormaiipulse.Callbacks.IWeatherCallback;
import com.cybelio.mormaii.mormaiipulse.interfaces.IStepService;
import com.cybelio.mormaii.mormaiipulse.interfaces.IWeatherApi;
import com.cybelio.mormaii.mormaiipulse.models.StepResponse;
import com.cybelio.mormaii.mormaiipulse.models.User;
import com.cybelio.mormaii.mormaiipulse.models.WeatherResult;

import java.text.SimpleDateFormat;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class WeatherDao extends Dao {

    private static WeatherDao instance;
    private Context context;
    private User user;
    private Retrofit retrofit;
    private IWeatherCallback weatherCallback;
    private IStepService stepService;
    private Call<List<StepResponse>> request;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat simpleDateParse = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    public WeatherDao() {

    }

    public WeatherDao(Context context, User user) {
        this.context = context;
        this.user = user;
    }

    public static WeatherDao getInstance(Context context, User user) {
        if (instance == null) {
            instance = new WeatherDao(context, user);
        }
        return instance;
    }

    /**
     * setRetrofitCallback must be called first, because a successful reply calls weatherCallback
     * directly.
     */
    public void show(Double latitude, Double longitude) {
        getRetrofit().create(IWeatherApi.class).getWeatherLatLong(latitude, longitude).enqueue(new Callback<WeatherResult>() {
            @Override
            public void onResponse(Call<WeatherResult> call, Response<WeatherResult> response) {
                // Only 2xx replies reach the callback; non-2xx replies and network failures
                // produce no callback, and onSuccess, onError and onFailed are not called from
                // this class.
                if (response.isSuccessful())
                {
                   WeatherResult weatherResult = response.body();
                    weatherCallback.onSuccessShow(weatherResult);
                }
            }

            @Override
            public void onFailure(Call<WeatherResult> call, Throwable t) {

            }
        });
    }

    /**
     * Replaces any earlier callback, and calls already enqueued report to the new one.
     */
    public void setRetrofitCallback(IWeatherCallback retrofitCallback) {
        this.weatherCallback = retrofitCallback;
    }
}
