/*
 * Startup screen that decides which screen opens next. onCreate starts the Reservoir cache, logs
 * the signing key hash and schedules the repeating sync broadcast if none is pending. After 2000
 * ms it asks MobileDao for the app data. mobileCallback compares the installed versionCode with
 * the server's "android" code and opens UpdateAppActivity if the server's code is higher.
 * Otherwise, or on any error, startApp checks the stored client id, uid and token. If all three
 * are set, getUser fetches the user with Retrofit and opens HomeActivity. A missing value, a null
 * body or a network failure leads to TutorialActivity instead.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;

import com.anupcowkur.reservoir.Reservoir;
import com.cybelio.mormaii.mormaiipulse.Callbacks.MobileCallback;
import com.cybelio.mormaii.mormaiipulse.Dao.Dao;
import com.cybelio.mormaii.mormaiipulse.Dao.MobileDao;
import com.cybelio.mormaii.mormaiipulse.interfaces.IUser;
import com.cybelio.mormaii.mormaiipulse.models.AppData;
import com.cybelio.mormaii.mormaiipulse.models.User;

import java.security.MessageDigest;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Any failure to start the cache is swallowed, so the splash continues either way.
        try {
            Reservoir.init(this, 12048);
        } catch (Exception e) {
        }

        setContentView(R.layout.activity_splash_screen);

        // Logs a Base64-encoded SHA digest of each signing certificate under the "KeyHash" tag.
        // Any error in the lookup is ignored.
        getKeyTool();

        startSincronizedAlert();

        // The version check runs 2000 ms after creation on the main thread, so the splash layout
        // stays visible for at least that long.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                getAndroidInfo();
            }
        }, 2000);
    }

    /**
     * All three preferences default to "". If any of them is empty, for example a token is stored
     * but no uid, the user goes to the tutorial and the splash closes.
     */
    public void startApp() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        String clientId = sharedPreferences.getString("PREF_CLIENT_ID", "");
        String uid = sharedPreferences.getString("PREF_UID", "");
        String token = sharedPreferences.getString("PREF_TOKEN", "");

        if (clientId.isEmpty() || uid.isEmpty() || token.isEmpty()) {
            startActivity(new Intent(getApplicationContext(), TutorialActivity.class));
            finish();
        } else {
            getUser(clientId, token, uid);
        }
    }

    public void getKeyTool() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.cybelio.mormaii.mormaiipulse", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Builds a new Retrofit instance on every call, with the Gson converter and the base URL from
     * Dao.
     */
    private void getUser(String client, String token, String uid) {

        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Dao.getUrlBase())
                .build();

        IUser iUser = retrofit.create(IUser.class);
        Call<User> call = iUser.showUser(client, uid, token);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {

                // Retrofit gives a null body for non-2xx responses, so a rejected session (such as
                // a 401) goes to the tutorial just like a network failure.
                if (response.body() != null) {
                    User mUser = response.body();
                    // Replaces the stored credentials on the user with the values from the
                    // response headers. A header that is absent comes back as null and is set as
                    // null.
                    String token = response.headers().get("access-token");
                    String client = response.headers().get("client");
                    String uid = response.headers().get("uid");

                    mUser.setToken(token);
                    mUser.setClient(client);
                    mUser.setUid(uid);

                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    intent.putExtra("user", mUser);
                    startActivity(intent);

                } else {
                    startActivity(new Intent(getApplicationContext(), TutorialActivity.class));
                }
                // Called in both branches, so the splash never stays behind HomeActivity or
                // TutorialActivity.
                finish();
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {

                startActivity(new Intent(getApplicationContext(), TutorialActivity.class));
                finish();
            }
        });
    }

    private void startSincronizedAlert() {

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // agenda o alarme de sincronização às 20 horas
        Intent _intent = new Intent("com.cybelio.mormaiipulse.alerts.sincronize.now");
        // With FLAG_NO_CREATE, getBroadcast returns null when no matching PendingIntent exists, so
        // alarmUp is true only when none exists yet. The check must come before the next line,
        // because that call creates the PendingIntent, and after it the check would always find
        // one.
        boolean alarmUp = (PendingIntent.getBroadcast(this, 0, _intent, PendingIntent.FLAG_NO_CREATE) == null);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, _intent, 0);

        if (alarmUp) {
            // The first trigger is built from the current time with the hour, minute and second
            // set to 20:00:00. If that moment has already passed, AlarmManager fires it right
            // away.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.DAY_OF_WEEK, 12);
            calendar.set(Calendar.HOUR_OF_DAY, 20);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            Long cincoDias = 432000000L; // milesegundos para cinco dias
            // configura o alarme para executar a cada cinco dias
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), cincoDias, alarmIntent);
        }

    }

    /**
     * The callback is set on the MobileDao instance before show, so the response reaches
     * mobileCallback.
     */
    public void getAndroidInfo() {
        MobileDao dao = MobileDao.getInstance(this);
        dao.setMobileCallback(mobileCallback);
        dao.show();
    }

    MobileCallback mobileCallback = new MobileCallback() {
        @Override
        public void onSuccessShow(AppData data) {

            try {
                // Example: installed 40 and server 41 opens UpdateAppActivity, while 41 against 41
                // goes to startApp. If the "android" key is missing, unboxing it throws, and the
                // catch block falls back to startApp.
                int version_code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                int version_code_web = data.getVersion_code().get("android");
                if (version_code < version_code_web)
                    startActivity(new Intent(SplashScreenActivity.this, UpdateAppActivity.class));
                else
                    startApp();
            } catch (Exception e) {
                startApp();
            }

        }

        @Override
        public void onShowError(Throwable t) {
            startApp();
        }
    };

}
