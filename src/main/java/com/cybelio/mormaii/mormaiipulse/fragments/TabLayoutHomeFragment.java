/*
 * Fills the home tab with weather, sea and moon conditions for the device's position and opens the
 * sleep, step, camera and heart-rate screens from four tiles. When the fragment starts, startGPS
 * either asks for location permission, connects APILocation, or (with GPS off) reuses the cached
 * coordinates. The location callbacks try the fused last location, then the network provider, then
 * the cache, and every position found goes to openWeather, which fetches a WeatherResult over
 * Retrofit. That reply and each result arriving through mWeatherReceiver are both drawn by
 * startWeatherFragment. Coordinates are shared through default SharedPreferences under
 * "Latitude"/"Longitude" and through mLatitude/mLongitude.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelio.mormaii.mormaiipulse.BaseActivity;
import com.cybelio.mormaii.mormaiipulse.CameraActivity;
import com.cybelio.mormaii.mormaiipulse.Dao.Dao;
import com.cybelio.mormaii.mormaiipulse.HeartRateActivity;
import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.SleepActivity;
import com.cybelio.mormaii.mormaiipulse.StepActivity;
import com.cybelio.mormaii.mormaiipulse.interfaces.IWeatherApi;
import com.cybelio.mormaii.mormaiipulse.models.City;
import com.cybelio.mormaii.mormaiipulse.models.Moon;
import com.cybelio.mormaii.mormaiipulse.models.Sea;
import com.cybelio.mormaii.mormaiipulse.models.User;
import com.cybelio.mormaii.mormaiipulse.models.Weather;
import com.cybelio.mormaii.mormaiipulse.models.WeatherResult;
import com.cybelio.mormaii.mormaiipulse.util.APILocation;
import com.cybelio.mormaii.mormaiipulse.util.IAPILocationCallbackListener;
import com.cybelio.mormaii.mormaiipulse.util.WeatherDictionary;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationServices;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TabLayoutHomeFragment extends BaseFragment {

    /**
     * Built from the runtime class, so it reads "TabLayoutHomeFragment" here but would carry a
     * subclass's own name.
     */
    public final String TAG = getClass().getSimpleName();
    public static final String ARG_PAGE = "ARG_PAGE_NUM";
    public static final String USER_DATA = "USER";

    /**
     * Holds the last known coordinates as strings under "Latitude" and "Longitude", written by the
     * location callbacks and read back whenever no fresh fix is available.
     */
    SharedPreferences sharedPreferences;
    private TextView mTideDescription;
    private TextView mMaxWeather;
    private TextView mMinWeather;
    private TextView mCity;
    private TextView mMaxWeatherDegree;
    private TextView mMinWeatherDegree;
    private TextView mWaveHeight;
    private TextView mWaveDescription;
    private TextView mWindSpeed;
    private TextView mWindDirection;
    private TextView mMoonPhase;
    private TextView mMoonVisibility;

    private ImageView mIvBackground;
    private ImageView mIvStatus;

    BaseActivity mBaseActivity = new BaseActivity();
    LinearLayout llRun;
    LinearLayout llSleep;
    LinearLayout llSelfMode;
    LinearLayout llContainerMonitor;

    /**
     * Location
     **/
    APILocation apiLocation;
    /**
     * Boxed so that null can mean "no fix yet in this instance"; onAlternativeLocation relies on
     * that to skip its lookup once a position has been set.
     */
    Double mLatitude, mLongitude;

    User mUser;

    /** The weather that services/GetWeatherStatus broadcasts every two minutes. */
    private final BroadcastReceiver mWeatherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the "WEATHERSTATUS" extra yields null, which
            // startWeatherFragment draws as its placeholder values rather than failing.
            startWeatherFragment((WeatherResult) intent.getSerializableExtra("WEATHERSTATUS"));
        }
    };

    /**
     * The values travel in the arguments Bundle, which the platform keeps when it recreates the
     * fragment; onCreateView reads the user from these arguments without a null check, so
     * instances must be made here.
     */
    public static TabLayoutHomeFragment getInstance(int page, User user) {

        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putSerializable(USER_DATA, user);

        TabLayoutHomeFragment fragment = new TabLayoutHomeFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.item_home_content, container, false);

        // The same User is passed on under the "USER" extra to the sleep, step and heart-rate
        // screens.
        mUser = (User) getArguments().getSerializable(USER_DATA);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());

        mIvBackground = (ImageView) rootView.findViewById(R.id.bg_weather);
        mIvStatus = (ImageView) rootView.findViewById(R.id.iv_weather_status);

        mCity = (TextView) rootView.findViewById(R.id.tv_weather_city);
        mMaxWeather = (TextView) rootView.findViewById(R.id.tv_max_weather);
        mMaxWeatherDegree = (TextView) rootView.findViewById(R.id.tv_max_degree);
        mMinWeather = (TextView) rootView.findViewById(R.id.tv_min_weather);
        mMinWeatherDegree = (TextView) rootView.findViewById(R.id.tv_min_degree);
        mWaveHeight = (TextView) rootView.findViewById(R.id.tv_item1_value);
        mWaveDescription = (TextView) rootView.findViewById(R.id.tv_item1_value_description);
        mTideDescription = (TextView) rootView.findViewById(R.id.tv_item0_value_description);
        mWindSpeed = (TextView) rootView.findViewById(R.id.tv_item2_value);
        mWindDirection = (TextView) rootView.findViewById(R.id.tv_item2_value_description);
        mMoonVisibility = (TextView) rootView.findViewById(R.id.tv_item3_value);
        mMoonPhase = (TextView) rootView.findViewById(R.id.tv_item3_value_description);


        llRun = (LinearLayout) rootView.findViewById(R.id.container_run);
        llSleep = (LinearLayout) rootView.findViewById(R.id.container_sleep);
        llSelfMode = (LinearLayout) rootView.findViewById(R.id.container_selfie);
        llContainerMonitor = (LinearLayout) rootView.findViewById(R.id.container_monitor);

        // The sleep, step and heart-rate tiles start their activity only when hasConnection()
        // returns true; otherwise a tap does nothing here.
        llSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasConnection()) {
                    Intent i = new Intent(getContext(), SleepActivity.class);
                    i.putExtra("USER", mUser);
                    startActivity(i);
                }
            }
        });

        llRun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasConnection()) {
                    Intent i = new Intent(getContext(), StepActivity.class);
                    i.putExtra("USER", mUser);
                    startActivity(i);
                }
            }
        });

        llSelfMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the system auto-rotate switch, defaulting to 0 when unset, so the camera
                // opens only when it is exactly 1 and a toast asks for it otherwise.
                int isRotationOn = Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                if (isRotationOn == 1) {
                    Intent i = new Intent(getContext(), CameraActivity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.ativate_accelerometer)
                                                                                , Toast.LENGTH_SHORT).show();
                }
            }
        });

        llContainerMonitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasConnection()){
                    Intent i = new Intent(getContext(), HeartRateActivity.class);
                    i.putExtra("USER", mUser);
                    startActivity(i);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering here and unregistering in onStop keeps the pair balanced, so broadcasts
        // update the views only while the fragment is started.
        startGPS();
        getContext().registerReceiver(mWeatherReceiver, new IntentFilter("com.cybelio.mormaii.mormaiipulse.getweatherstatus"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Must mirror the registration in onStart; unregistering a receiver that was never
        // registered throws.
        getContext().unregisterReceiver(mWeatherReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Chooses how to obtain coordinates: with GPS on it goes through permissions to
     * callGpsConnection, and with GPS off it falls back to the cached pair.
     */
    private void startGPS() {
        LocationManager statusCheck = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        if(statusCheck.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            // Runtime permissions exist only from Android M on; older versions hold them from
            // install and connect directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Either fine or coarse permission is enough, so the prompt is shown only when
                // both are missing.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 10015 is matched in onRequestPermissionsResult, which connects
                    // once the reply arrives.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET}, 10015);
                } else {
                    callGpsConnection();
                }
            } else {
                callGpsConnection();
            }
        }else{
            Log.i(TAG, "TESTE GPS COMMUNICATION");
            // Both cached strings must be non-blank after trimming; with either missing, nothing
            // is fetched and the views keep their layout defaults. The strings were written with
            // String.valueOf(double), so parsing them back returns the same values.
            if(!sharedPreferences.getString("Latitude", "").trim().isEmpty() && !sharedPreferences.getString("Longitude", "").trim().isEmpty()) {
                openWeather(Double.parseDouble(sharedPreferences.getString("Latitude", "")), Double.parseDouble(sharedPreferences.getString("Longitude", "")));
            }
        }
    }


    /** The answer to startGPS's prompt: with coarse location (the first asked) granted, location and weather load at once. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10015 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callGpsConnection();
        }
    }

    private void callGpsConnection(){
        Log.i(TAG, "START GPS COMMUNICATION");
        // The listener is installed before Connect() so that the connection callbacks reach it.
        apiLocation = APILocation.getInstance(getContext());
        apiLocation.setCustomCallbackListener(new IAPILocationCallbackListener() {
            @Override
            public void onConnectedCallback(@Nullable Bundle bundle) {
                Log.i(TAG, "CONNECTED");
                // getLastLocation needs a location permission, so the callback stops early when
                // both were revoked since the prompt.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                Location mLocation = LocationServices.FusedLocationApi.getLastLocation(apiLocation.mGoogleApiClient);

                // A fresh fix overwrites the cache first, so a later start with GPS off reuses
                // this position.
                if(mLocation != null) {
                    Log.i(TAG, "LOCATION NOT NULL");
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("Latitude", String.valueOf(mLocation.getLatitude()));
                    editor.putString("Longitude", String.valueOf(mLocation.getLongitude()));
                    editor.apply();

                    mLatitude = mLocation.getLatitude();
                    mLongitude = mLocation.getLongitude();

                    openWeather(mLatitude, mLongitude);
                } else if(!sharedPreferences.getString("Latitude", "").isEmpty() && !sharedPreferences.getString("Longitude", "").isEmpty()){
                    Log.i(TAG, "LOCATION NOT ALTERNATIVE SHARED");
                    mLatitude = Double.parseDouble(sharedPreferences.getString("Latitude", ""));
                    mLongitude = Double.parseDouble(sharedPreferences.getString("Longitude", ""));
                    openWeather(mLatitude, mLongitude);
                }

            }

            @Override
            public void onConnectionSuspendedCallback(int i) {
                Log.i(TAG, "CONNECTION SUSPENDED");
            }

            @Override
            public void onConnectionFailedCallback(@NonNull ConnectionResult connectionResult) {
                Log.i(TAG, "CONNECTION FAILED");

            }

            @Override
            public void onAlternativeLocation() {
                Log.i(TAG, "LOCATION ALTERNATIVE");
                // Runs only while no coordinates have been set in this instance; once one path has
                // fetched the weather, this fallback is skipped.
                if(mLatitude == null && mLongitude == null) {

                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "error", Toast.LENGTH_LONG).show();
                        return;
                    }

                    LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    // Uses the platform LocationManager instead of the Google client, taking the
                    // network provider's last known position; if the provider is off or has no
                    // position, nothing is fetched.
                    boolean isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    if(isNetwork) {
                        Location localizacao = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (localizacao != null) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("Latitude", String.valueOf(localizacao.getLatitude()));
                            editor.putString("Longitude", String.valueOf(localizacao.getLongitude()));
                            editor.apply();

                            mLatitude = localizacao.getLatitude();
                            mLongitude = localizacao.getLongitude();

                            openWeather(mLatitude, mLongitude);
                        }
                    }
                }
            }
        });

        apiLocation.Connect();


    }

    private void openWeather(Double latitude, Double longitude) {
        // A new Retrofit client is built on every call against Dao.getUrlBase(), with Gson turning
        // the JSON reply into a WeatherResult.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Dao.getUrlBase())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // enqueue runs the request off the main thread, and on Android Retrofit delivers the
        // callbacks on the main thread, which lets startWeatherFragment touch views directly.
        retrofit.create(IWeatherApi.class).getWeatherLatLong(latitude, longitude).enqueue(new Callback<WeatherResult>() {
            @Override
            public void onResponse(Call<WeatherResult> call, Response<WeatherResult> response) {
                // Only a 2xx reply passes its body on; the body may still be null, which
                // startWeatherFragment shows as placeholders.
                if(response.isSuccessful()) {
                    WeatherResult result = response.body();

                    startWeatherFragment(result);
                }else {
                    // A non-2xx reply still calls startWeatherFragment with a WeatherResult, so
                    // the screen is redrawn instead of keeping earlier values.
                    WeatherResult result = new WeatherResult();
                    result.setCity(new City());
                    result.setSea(new Sea());
                    result.setWeather(new Weather());
                    result.setMoon(new Moon());

                    startWeatherFragment(new WeatherResult());
                }
            }

            @Override
            public void onFailure(Call<WeatherResult> call, Throwable t) {
                // A network or parsing failure takes the same path as a non-2xx reply and redraws
                // the screen from a new WeatherResult.
                WeatherResult result = new WeatherResult();
                result.setCity(new City());
                result.setSea(new Sea());
                result.setWeather(new Weather());
                result.setMoon(new Moon());

                startWeatherFragment(new WeatherResult());
            }
        });
    }

    /**
     * Works out every displayed value first and writes all views together at the end. A null
     * result or a null section keeps the placeholders: "Indisponível" for the city, "-" elsewhere,
     * and hidden degree labels.
     */
    protected void startWeatherFragment(WeatherResult result) {
        try {

            String city = "Indisponível";
            String min_weather = "-";
            String max_weather = "-";
            String tide = "-";
            String wave_height = "-";
            String wave_description = "-";
            String wind_description = "-";
            String degree_velocity = "-";
            String moon_description = "-";
            String moon_phase = "-";
            int bgWeather = 0;
            int resStatus = 0;
            int isGone = View.GONE;
            // Both degree-label visibilities start as GONE and become VISIBLE only when the
            // matching temperature is real.
            int isVisible = View.GONE;

            if (result != null) {

                // An empty city name still shows "Indisponível", the same as a missing City.
                if (result.getCity() != null)
                    city = (result.getCity().getName().isEmpty()) ? "Indisponível" : result.getCity().getName();

                // Default condition used for the status icon when the reply has no weather
                // section, so the moon section can still choose an icon.
                String condition = "cl";


                if (result.getWeather() != null) {
                    // The server's " - " (with spaces, compared case-insensitively) marks a
                    // missing value. A max of "28" is shown with its degree label, while " - " is
                    // shown as is and the label is hidden; the minimum below works the same way.
                    max_weather = (result.getWeather() != null && !result.getWeather().getMax().equalsIgnoreCase(" - ")) ? result.getWeather().getMax() : " - ";
                    isVisible = (result.getWeather().getMax().equalsIgnoreCase(" - ")) ? View.GONE : View.VISIBLE;

                    min_weather = (result.getWeather().getMin().equalsIgnoreCase(" - ")) ? " - " : result.getWeather().getMin();
                    isGone = (result.getWeather().getMin().equalsIgnoreCase(" - ")) ? View.GONE : View.VISIBLE;

                    // A background of 0 stays 0 and selects the default drawable further down.
                    bgWeather = WeatherDictionary.getBackground(result.getWeather().getCondition_abbr());
                    condition = result.getWeather().getCondition_abbr();
                }

                if (result.getSea() != null) {
                    // Each sea value is either the " - " marker as sent, or the raw value put into
                    // its string resource template through String.format; for example, the wave
                    // height goes into R.string.wave_height.
                    tide = (result.getSea().getTide().equalsIgnoreCase(" - ")) ? " - " : result.getSea().getTide();
                    wave_height = (result.getSea().getWave_height().equalsIgnoreCase(" - ")) ? " - " : String.format(getContext().getString(R.string.wave_height), result.getSea().getWave_height());
                    wave_description = (result.getSea().getWave_direction().equalsIgnoreCase(" - ")) ? " - " : String.format(getContext().getString(R.string.wave_description), result.getSea().getWave_direction());
                    degree_velocity = (result.getSea().getWind_velocity().equalsIgnoreCase(" - ")) ? " - " : String.format(getContext().getString(R.string.wind_speed), result.getSea().getWind_velocity());
                    wind_description = (result.getSea().getWind_direction().equalsIgnoreCase(" - ")) ? " - " : String.format(getContext().getString(R.string.wind_description), result.getSea().getWind_direction());

                }

                if (result.getMoon() != null) {
                    moon_description = (result.getMoon().getVisibility().equalsIgnoreCase(" - ")) ? " - " : result.getMoon().getVisibility();
                    moon_phase = (result.getMoon().getPhase().equalsIgnoreCase(" - ")) ? " - " : result.getMoon().getPhase();

                    // The status icon depends on both the weather condition (or "cl" when weather
                    // is missing) and the moon visibility, so without a moon section resStatus
                    // stays 0.
                    resStatus = WeatherDictionary.getStatusIcon(condition, result.getMoon().getVisibility());

                }
            }

            // A value above 0 is a chosen drawable, loaded through Picasso with bg_weather_sol as
            // placeholder; 0 sets bg_weather_sol directly.
            if (bgWeather > 0)
                Picasso.with(getContext()).load(bgWeather).placeholder(R.drawable.bg_weather_sol).into(mIvBackground);
            else
                mIvBackground.setImageResource(R.drawable.bg_weather_sol);

            // Same rule for the status icon: 0 falls back to ic_weather_sol.
            if (resStatus > 0)
                Picasso.with(getContext()).load(resStatus).placeholder(R.drawable.ic_weather_sol).into(mIvStatus);
            else
                mIvStatus.setImageResource(R.drawable.ic_weather_sol);


            // If any getter above returns null, the exception reaches the empty catch and the
            // views keep what they showed before, possibly only partly updated.
            mCity.setText(city);

            mMaxWeather.setText(max_weather);
            mMaxWeatherDegree.setVisibility(isVisible);

            mMinWeather.setText(min_weather);
            mMinWeatherDegree.setVisibility(isGone);

            mWaveHeight.setText(wave_height);

            mWaveDescription.setText(wave_description);

            mTideDescription.setText(tide);

            mWindSpeed.setText(degree_velocity);

            mWindDirection.setText(wind_description);

            mMoonVisibility.setText(moon_description);

            mMoonPhase.setText(moon_phase);

        } catch (Exception e) {
        }
    }
}
