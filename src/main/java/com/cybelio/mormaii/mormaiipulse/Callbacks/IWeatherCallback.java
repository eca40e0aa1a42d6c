/*
 * Declares the base outcome methods itself instead of extending IRetrofitCallback, and adds
 * delivery of a WeatherResult.
 */
package com.cybelio.mormaii.mormaiipulse.Callbacks;

import com.cybelio.mormaii.mormaiipulse.models.WeatherResult;

public interface IWeatherCallback
{
    void onSuccess();
    void onSuccessShow(WeatherResult response);
    void onError(String message);
    void onFailed(Throwable t);
}
