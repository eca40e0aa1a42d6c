package com.cybelio.mormaii.mormaiipulse.Dao;

import android.content.Context;

import com.brinomex.smablelib.entity.SmaSport;
import com.cybelio.mormaii.mormaiipulse.Callbacks.IStepsCallback;
import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.interfaces.IStepService;
import com.cybelio.mormaii.mormaiipulse.models.CustomSmaSport;
import com.cybelio.mormaii.mormaiipulse.models.CustomSmaSportParams;
import com.cybelio.mormaii.mormaiipulse.models.StepHistory;
import com.cybelio.mormaii.mormaiipulse.models.StepResponse;
import com.cybelio.mormaii.mormaiipulse.models.User;
import com.cybelio.mormaii.mormaiipulse.util.T;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Singleton bound to the latest user it is given; uploads and reads step records with that user's
 * credentials.
 */
public class StepDao extends Dao {

    private static StepDao instance;
    private Context context;
    private User user;
    private Retrofit retrofit;
    private IStepsCallback stepsCallbacks;
    private IStepService stepService;
    private Call<List<StepResponse>> request;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat simpleDateParse = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    public StepDao() {

    }

    public StepDao(Context context, User user) {
        this.context = context;
        this.user = user;
    }

    /**
     * Later calls return the existing instance with their context and user.
     */
    public static StepDao getInstance(Context context, User user) {
        if (instance == null) {
            instance = new StepDao(context, user);
        }
        instance.context = context;
        instance.user = user;
        return instance;
    }

    /**
     * Set this before show; the response handler calls it without a null check.
     */
    public void setStepsCallbacks(IStepsCallback stepsCallbacks) {
        this.stepsCallbacks = stepsCallbacks;
    }

    /**
     * Each SmaSport becomes one CustomSmaSport in a single batch; an empty list posts nothing. An
     * exception, e.g. from a null user or list, goes to the caller; a refused or failed post shows
     * the generic error.
     */
    public void create(List<SmaSport> smaDatas) throws Exception {
        try {
            if(smaDatas.isEmpty()) return; // the band had no new records
            CustomSmaSportParams customSmaSportParams = new CustomSmaSportParams();
            CustomSmaSport customSmaSport;
            JSONObject jsonObject = new JSONObject();
            for(SmaSport data:smaDatas)
            {
                customSmaSport = new CustomSmaSport(data);
                customSmaSportParams.addCustomSmaSports(customSmaSport);
            }
            jsonObject.put("steps",customSmaSportParams.getCustomSmaSports().toString());

            stepService = getRetrofit().create(IStepService.class);
            stepService.create(user.getClient(),user.getUid(),user.getToken(),customSmaSportParams).enqueue(new Callback<List<StepResponse>>() {
                @Override
                public void onResponse(Call<List<StepResponse>> call, Response<List<StepResponse>> response) {
                    if (!response.isSuccessful()) {
                        T.show(context, R.string.generic_error);
                    }
                }
                @Override
                public void onFailure(Call<List<StepResponse>> call, Throwable t){
                    T.show(context, R.string.generic_error);
                }
            });

        } catch (Exception ex)
        {
            throw ex;
        }
    }

    /**
     * stepsCallbacks must be set first; setup exceptions, error replies and network failures reach
     * it as failures.
     */
    public void show(String data) {
        try {
            stepService = getRetrofit().create(IStepService.class);
            stepService.show(user.getClient(), user.getUid(), user.getToken(), data).enqueue(new Callback<StepHistory>() {
                @Override
                public void onResponse(Call<StepHistory> call, Response<StepHistory> response) {
                    // A non-2xx reply, such as an expired token, has no history to show.
                    if (!response.isSuccessful()) {
                        stepsCallbacks.onError(response.message());
                        return;
                    }
                    StepHistory sh = response.body();
                    stepsCallbacks.onSuccessShow(sh);
                }

                @Override
                public void onFailure(Call<StepHistory> call, Throwable t) {
                    stepsCallbacks.onFailed(t);

                }
            });
        }  catch (Exception ex)
        {
            stepsCallbacks.onFailed(ex);
        }
    }

}
