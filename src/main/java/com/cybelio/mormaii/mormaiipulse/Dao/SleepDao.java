/*
 * Uploads sleep records from the band and reads sleep history for a given date. getInstance
 * creates the instance once and rebinds the context and user on every call, so any request made
 * afterwards uses the newer user. create gives feedback only by showing a toast, while show routes
 * its results to the ISleepCallback set through setSleepCallbacks. Both methods enqueue Retrofit
 * calls, so results arrive asynchronously, after the method has returned.
 */
package com.cybelio.mormaii.mormaiipulse.Dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinomex.smablelib.entity.SmaSleep;
import com.cybelio.mormaii.mormaiipulse.Callbacks.ISleepCallback;
import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.interfaces.ISleepService;
import com.cybelio.mormaii.mormaiipulse.models.CustomSmaSleep;
import com.cybelio.mormaii.mormaiipulse.models.CustomSmaSleepParams;
import com.cybelio.mormaii.mormaiipulse.models.SleepHistory;
import com.cybelio.mormaii.mormaiipulse.models.SleepResponse;
import com.cybelio.mormaii.mormaiipulse.models.User;
import com.cybelio.mormaii.mormaiipulse.util.T;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Singleton bound to the latest user it is given; sends and reads sleep records with that user's
 * client, uid and token.
 */
public class SleepDao extends Dao{
    private static SleepDao instance;
    private Context context;
    private User user;
    /**
     * Holds the call that create built most recently, either the record batch or the NODATA
     * marker; every create reassigns it.
     */
    private Call<List<SleepResponse>> request;
    private Retrofit retrofit;
    private ISleepCallback sleepCallbacks;
    private ISleepService sleepService;
    private SharedPreferences sharedPreferences;

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat simpleDateParse = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    public SleepDao() {

    }

    public SleepDao(Context context, User user) {
        this.context = context;
        this.user = user;
    }

    /**
     * Each call overwrites the context and user on the shared instance, so a later screen's
     * context replaces the earlier one.
     */
    public static SleepDao getInstance(Context context, User user) {
        if (instance == null) {
            instance = new SleepDao(context, user);
        }
        instance.context = context;
        instance.user = user;
        return instance;
    }

    /**
     * Must be set before show runs; create never uses it.
     */
    public void setSleepCallbacks(ISleepCallback sleepCallbacks) {
        this.sleepCallbacks = sleepCallbacks;
    }

    /**
     * Exceptions propagate to the caller, as in HeartRateDao and StepDao; a refused or failed post
     * shows the generic error.
     */
    public void create(List<SmaSleep> smaDatas) throws Exception {
        CustomSmaSleepParams customSmaSleepParams;
        CustomSmaSleep customSmaSleep;
        JSONObject jsonObject = new JSONObject();
        // The service is built before the emptiness check because both branches use it.
        sleepService = getRetrofit().create(ISleepService.class);
        // A null list throws a NullPointerException here, before any request is made.
        if(smaDatas.size() > 0) {
            customSmaSleepParams = new CustomSmaSleepParams();
            for (SmaSleep data : smaDatas) {
                customSmaSleep = new CustomSmaSleep(data);
                customSmaSleepParams.addCustomSmaSleeps(customSmaSleep);
            }
            jsonObject.put("sleeps", customSmaSleepParams.getCustomSmaSleeps().toString());
            request = sleepService.create(user.getClient(), user.getUid(), user.getToken(), customSmaSleepParams);
        }else{
            // An empty list is sent as a single "NODATA" marker entry
            Map<String, String> map = new HashMap<>();
            List<Map<String, String>> list = new ArrayList<>();
            Map< String, List<Map<String, String>> > params = new HashMap<>();
            map.put("NODATA", "NODATA");
            list.add(map);
            // After Gson conversion the body reads {"sleeps": [{"NODATA": "NODATA"}]}.
            params.put("sleeps", list);
            request = sleepService.createNoData(user.getClient(), user.getUid(), user.getToken(), params);
        }

        // No callback is notified from the upload, so sleepCallbacks never learns whether it
        // succeeded.
        request.enqueue(new Callback<List<SleepResponse>>() {
            @Override
            public void onResponse(Call<List<SleepResponse>> call, Response<List<SleepResponse>> response) {
                if (!response.isSuccessful()) {
                    T.show(context, R.string.generic_error);
                }
            }

            @Override
            public void onFailure(Call<List<SleepResponse>> call, Throwable t)
            {
                T.show(context, R.string.generic_error);
            }
        });
    }

    public void show(String date) {

        // The date is passed to ISleepService.show exactly as given; this method neither checks
        // nor formats it.
        getRetrofit().create(ISleepService.class).show(user.getClient(), user.getUid(), user.getToken(), date).enqueue(new Callback<SleepHistory>() {
            @Override
            public void onResponse(Call<SleepHistory> call, Response<SleepHistory> response) {
                // Non-2xx replies call onError with an empty message; network failures call
                // onFailed.
                if(!response.isSuccessful())
                {
                    sleepCallbacks.onError("");
                }  else {
                    // The body may be null for an empty 2xx reply, and it is forwarded as is.
                    SleepHistory sh = response.body();
                    sleepCallbacks.onSuccessShow(sh);
                }
            }
            @Override
            public void onFailure(Call<SleepHistory> call, Throwable t) {
                sleepCallbacks.onFailed(t);
            }
        });
    }
}
