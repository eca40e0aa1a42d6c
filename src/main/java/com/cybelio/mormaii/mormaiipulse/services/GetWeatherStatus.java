/*
 * Keeps weather data flowing to the rest of the app by repeating one loop every two minutes: find
 * a position, request the weather for it, and broadcast the result within the app's own package.
 * startGPS is the loop body: it either connects to the location API through APILocation or, with
 * GPS off, reuses the last position saved in default shared preferences, and then queues its own
 * next run on the handler. The location callbacks save each fix to those preferences and to the
 * fields, so later rounds can fall back on it. openWeather ends every round that reaches it with a
 * broadcast, even on failure, carrying empty model objects in that case.
 */
package com.cybelio.mormaii.mormaiipulse.services;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.cybelio.mormaii.mormaiipulse.Dao.Dao;
import com.cybelio.mormaii.mormaiipulse.interfaces.IWeatherApi;
import com.cybelio.mormaii.mormaiipulse.models.City;
import com.cybelio.mormaii.mormaiipulse.models.Moon;
import com.cybelio.mormaii.mormaiipulse.models.Sea;
import com.cybelio.mormaii.mormaiipulse.models.Weather;
import com.cybelio.mormaii.mormaiipulse.models.WeatherResult;
import com.cybelio.mormaii.mormaiipulse.util.APILocation;
import com.cybelio.mormaii.mormaiipulse.util.IAPILocationCallbackListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetWeatherStatus extends Service {
    /**
     * 2 * 60 * 1000 = 120000 ms, so a new round starts two minutes after the previous one was
     * queued.
     */
    private static final int MAX_DELAY = 2 * 60 * 1000;

    /**
     * Holds the "Latitude" and "Longitude" strings written by the location callbacks; it is loaded
     * in onCreate because startGPS reads it on the first start command.
     */
    SharedPreferences sharedPreferences;
    /**
     * Both are null until a callback gets a fix in this service instance; onAlternativeLocation
     * only looks for a network location while both are still null.
     */
    Double mLatitude, mLongitude;
    APILocation apiLocation;
    // The one loop of requests: a new start restarts it, and it ends with the service.
    Handler handler = new Handler();

    @Override
    public void onCreate() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Drops any run already queued so that a second start does not add a second loop; startGPS
        // then queues at most one new run.
        handler.removeCallbacksAndMessages(null);
        startGPS();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is offered.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    @Override
    public void onRebind(Intent intent) {

    }

    @Override
    public void onDestroy() {
        // Removes the queued run so that startGPS is not called again after the service is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Posts a one-shot run of startGPS after the given delay; because startGPS calls this again,
     * the two form the repeating loop.
     */
    public void queueRequest(int timeInMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startGPS();
            }
        }, timeInMillis);
    }


    private void startGPS() {
        LocationManager locationManager = (LocationManager) getSystemService(Activity.LOCATION_SERVICE);

        // A round goes through the location API only while the GPS provider is on; otherwise the
        // stored position is used.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 on, location access must be granted at runtime. With neither fine
                // nor coarse granted, the method returns before queueRequest, so the loop stops
                // until the next start command.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                callGpsConnection();
            } else {
                callGpsConnection();
            }
        } else {
            // Both stored strings must be non-blank. They were written with
            // String.valueOf(double), so parseDouble reads them back; for example, "-23.55" gives
            // -23.55. With nothing stored, the round sends no request.
            if (!sharedPreferences.getString("Latitude", "").trim().isEmpty() && !sharedPreferences.getString("Longitude", "").trim().isEmpty())
                openWeather(Double.parseDouble(sharedPreferences.getString("Latitude", "")), Double.parseDouble(sharedPreferences.getString("Longitude", "")));
        }
        // Every path reaches this call except the missing-permission return, which keeps the
        // two-minute cycle going.
        queueRequest(MAX_DELAY);
    }

    private synchronized void callGpsConnection() {
        // A new listener is set on each round before Connect is called.
        apiLocation = APILocation.getInstance(this);
        apiLocation.setCustomCallbackListener(new IAPILocationCallbackListener() {
            @Override
            public void onConnectedCallback(@Nullable Bundle bundle) {
                Log.i("LOG", "onConnectionSuspended(" + bundle + ")");

                // getLastLocation needs one of the location permissions, so the check is repeated
                // inside the callback.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    return;

                Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(apiLocation.mGoogleApiClient);

                // A null last location ends the round without a request; the next round two
                // minutes later tries again.
                if (mLastLocation != null) {
                    // Saving the fix lets later rounds with GPS off still ask for the weather at
                    // this position.
                    SharedPreferences.Editor e = sharedPreferences.edit();
                    e.putString("Latitude", String.valueOf(mLastLocation.getLatitude()));
                    e.putString("Longitude", String.valueOf(mLastLocation.getLongitude()));
                    e.apply();

                    mLatitude = mLastLocation.getLatitude();
                    mLongitude = mLastLocation.getLongitude();
                    openWeather(mLatitude, mLongitude);
                }
            }

            @Override
            public void onConnectionSuspendedCallback(int i) {
                Toast.makeText(getApplicationContext(),"error",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onConnectionFailedCallback(@NonNull ConnectionResult connectionResult) {
                Toast.makeText(getApplicationContext(),"mais error",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAlternativeLocation() {
                // Runs only while no fix has been stored in the fields yet; once one exists, this
                // path does nothing.
                if (mLatitude == null && mLongitude == null) {
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getApplicationContext(),"error",Toast.LENGTH_LONG).show();
                        return;
                    }

                    LocationManager lm = (LocationManager)getSystemService((LOCATION_SERVICE));
                    boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                    if(network_enabled){
                        Location location;
                        // Uses the network provider's cached position instead, and stores it the
                        // same way as a fused fix.
                        location = lm.getLastKnownLocation( LocationManager.NETWORK_PROVIDER);
                        if(location != null){
                            SharedPreferences.Editor e = sharedPreferences.edit();
                            e.putString("Latitude", String.valueOf(location.getLatitude()));
                            e.putString("Longitude", String.valueOf(location.getLongitude()));
                            e.apply();

                            mLatitude = location.getLatitude();
                            mLongitude = location.getLongitude();
                            openWeather(mLatitude, mLongitude);
                        }
                    }
                }
            }
        });
        apiLocation.Connect();
    }

    private void openWeather(Double latitude, Double longitude) {
        // A new Retrofit client is built for each request, using the base URL from Dao and Gson to
        // parse the JSON body into WeatherResult.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Dao.getUrlBase())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        IWeatherApi weatherApi = retrofit.create(IWeatherApi.class);
        Call<WeatherResult> weatherResultCall = null;

        weatherResultCall = weatherApi.getWeatherLatLong(latitude, longitude);

        // enqueue runs the call off the main thread; Retrofit on Android delivers the callbacks
        // back on the main thread.
        weatherResultCall.enqueue(new Callback<WeatherResult>() {
            @Override
            public void onResponse(Call<WeatherResult> call, Response<WeatherResult> response) {
                if (response.isSuccessful()) {
                    WeatherResult weatherResult = response.body();
                    startWeatherFragment(weatherResult);
                }
                else {
                    // A non-2xx reply still broadcasts a result, with an empty City, Sea, Weather
                    // and Moon, so receivers get non-null parts to read.
                    WeatherResult weatherResult = new WeatherResult();
                    weatherResult.setCity(new City());
                    weatherResult.setSea(new Sea());
                    weatherResult.setWeather(new Weather());
                    weatherResult.setMoon(new Moon());
                    startWeatherFragment(weatherResult);
                }
            }

            @Override
            public void onFailure(Call<WeatherResult> call, Throwable t) {
                // A network or parsing failure is handled the same way as an error reply.
                WeatherResult weatherResult = new WeatherResult();
                weatherResult.setCity(new City());
                weatherResult.setSea(new Sea());
                weatherResult.setWeather(new Weather());
                weatherResult.setMoon(new Moon());
                startWeatherFragment(weatherResult);
            }
        });
    }

    /**
     * setPackage keeps the broadcast inside this app. WeatherResult must fit one of Intent's
     * putExtra overloads, such as Parcelable or Serializable, and receivers read it under
     * "WEATHERSTATUS".
     */
    protected void startWeatherFragment(WeatherResult result) {
        sendBroadcast(new Intent("com.cybelio.mormaii.mormaiipulse.getweatherstatus")
                .setPackage(getPackageName())
                .putExtra("WEATHERSTATUS", result));
    }
}
