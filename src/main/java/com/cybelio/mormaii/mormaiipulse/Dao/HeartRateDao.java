package com.cybelio.mormaii.mormaiipulse.Dao;

import android.content.Context;

import com.brinomex.smablelib.entity.SmaHeartRate;
import com.cybelio.mormaii.mormaiipulse.Callbacks.HeartRateCallback;
import com.cybelio.mormaii.mormaiipulse.interfaces.IHeartRateService;
import com.cybelio.mormaii.mormaiipulse.models.CustomSmaHeartRate;
import com.cybelio.mormaii.mormaiipulse.models.CustomSmaHeartRateParams;
import com.cybelio.mormaii.mormaiipulse.models.HeartRateListResult;
import com.cybelio.mormaii.mormaiipulse.models.HeartRateResponse;
import com.cybelio.mormaii.mormaiipulse.models.User;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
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
     * Only the first call builds the instance; later context and user arguments are ignored, so
     * the first user stays.
     */
    public static HeartRateDao getInstance(Context context, User user) {
        if (instance == null) {
            instance = new HeartRateDao(context, user);
        }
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
     * Converts each SmaHeartRate to the server model and posts them in one batch. Any exception,
     * including one from a null user or list, is swallowed here.
     */
    public void create(List<SmaHeartRate> smaDatas) {
        try {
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
                }

                @Override
                public void onFailure(Call<List<HeartRateResponse>> call, Throwable t) {
                }
            });
        } catch (Exception ex) {
        }
    }

    public void show() {
        try {
            service = getRetrofit().create(IHeartRateService.class);
            service.show(user.getClient(),user.getUid(),user.getToken()).enqueue(new Callback<HeartRateListResult>() {
                @Override
                public void onResponse(Call<HeartRateListResult> call, Response<HeartRateListResult> response) {
                    // Invoked for any HTTP status; the body is null on a non-2xx reply.
                    heartRateCallback.onSuccessShow(response.body());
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
