package com.cybelio.mormaii.mormaiipulse.Dao;

import android.content.Context;

import com.brinomex.smablelib.entity.SmaHeartRate;
import com.cybelio.mormaii.mormaiipulse.Callbacks.HeartRateCallback;
import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.interfaces.IHeartRateService;
import com.cybelio.mormaii.mormaiipulse.models.CustomSmaHeartRate;
import com.cybelio.mormaii.mormaiipulse.models.CustomSmaHeartRateParams;
import com.cybelio.mormaii.mormaiipulse.models.HeartRateListResult;
import com.cybelio.mormaii.mormaiipulse.models.HeartRateResponse;
import com.cybelio.mormaii.mormaiipulse.models.User;
import com.cybelio.mormaii.mormaiipulse.util.T;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Process-wide singleton holding the user whose client, uid and token go with every request.
 */
public class HeartRateDao extends Dao {

    private static HeartRateDao instance;
    private Context context;
    private User user;
    private HeartRateCallback heartRateCallback;
    private IHeartRateService service;

    public static HeartRateDao getInstance() {
        if (instance == null) {
            instance = new HeartRateDao();
        }
        return instance;
    }

    /**
     * Only the first call builds the instance; each call hands it its context and user, so a user
     * who signs in after another is the one whose data is sent and read.
     */
    public static HeartRateDao getInstance(Context context, User user) {
        if (instance == null) {
            instance = new HeartRateDao(context, user);
        }
        instance.context = context;
        instance.user = user;
        return instance;
    }

    public HeartRateDao() {
    }

    public HeartRateDao(Context context, User user) {
        this.context = context;
        this.user = user;
    }

    /**
     * Must be set before show; its responses and failures go straight to this callback.
     */
    public void setHeartRateCallback(HeartRateCallback heartRateCallback) {
        this.heartRateCallback = heartRateCallback;
    }

    /**
     * Converts each SmaHeartRate to the server model and posts them in one batch; an empty list
     * posts nothing. An exception, such as one from a null user or list, goes to the caller; a
     * refused or failed post shows the generic error.
     */
    public void create(List<SmaHeartRate> smaDatas) throws Exception {
        try {
            if(smaDatas.isEmpty()) return; // the band had no new records
            CustomSmaHeartRateParams customSmaHeartRateParams = new CustomSmaHeartRateParams();
            CustomSmaHeartRate customSmaHeartRate;
            JSONObject jsonObject = new JSONObject();
            for(SmaHeartRate data:smaDatas)
            {
                customSmaHeartRate = new CustomSmaHeartRate(data);
                customSmaHeartRateParams.addCustomSmaHeartRateList(customSmaHeartRate);
            }
            jsonObject.put("heart_rates",customSmaHeartRateParams.getCustomSmaHeartRateList().toString());

            // A fresh service per call, since getRetrofit rebuilds the client.
            service = getRetrofit().create(IHeartRateService.class);
            service.create(user.getClient(),user.getUid(),user.getToken(),customSmaHeartRateParams).enqueue(new Callback<List<HeartRateResponse>>() {
                @Override
                public void onResponse(Call<List<HeartRateResponse>> call, Response<List<HeartRateResponse>> response) {
                    if (!response.isSuccessful()) {
                        T.show(context, R.string.generic_error);
                    }
                }

                @Override
                public void onFailure(Call<List<HeartRateResponse>> call, Throwable t) {
                    T.show(context, R.string.generic_error);
                }
            });
        } catch (Exception ex) {
            throw ex;
        }
    }

    public void show() {
        try {
            service = getRetrofit().create(IHeartRateService.class);
            service.show(user.getClient(),user.getUid(),user.getToken()).enqueue(new Callback<HeartRateListResult>() {
                @Override
                public void onResponse(Call<HeartRateListResult> call, Response<HeartRateListResult> response) {
                    // A non-2xx reply, such as an expired token, is a failure, not an empty list.
                    if (response.isSuccessful()) {
                        heartRateCallback.onSuccessShow(response.body());
                    } else {
                        heartRateCallback.onFailed(new HttpException(response));
                    }
                }

                @Override
                public void onFailure(Call<HeartRateListResult> call, Throwable t) {
                    heartRateCallback.onFailed(t);
                }
            });
        } catch (Throwable throwable) {
            // Synchronous setup errors, such as a null user, reach the same onFailed path as
            // network failures.
            heartRateCallback.onFailed(throwable);
        }
    }
}
