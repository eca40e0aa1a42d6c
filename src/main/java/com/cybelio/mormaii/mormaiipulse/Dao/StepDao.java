package com.cybelio.mormaii.mormaiipulse.Dao;

import android.content.Context;

import com.brinomex.smablelib.entity.SmaSport;
import com.cybelio.mormaii.mormaiipulse.Callbacks.IStepsCallback;
import com.cybelio.mormaii.mormaiipulse.interfaces.IStepService;
import com.cybelio.mormaii.mormaiipulse.models.CustomSmaSport;
import com.cybelio.mormaii.mormaiipulse.models.CustomSmaSportParams;
import com.cybelio.mormaii.mormaiipulse.models.StepHistory;
import com.cybelio.mormaii.mormaiipulse.models.StepResponse;
import com.cybelio.mormaii.mormaiipulse.models.User;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Singleton bound to the first user; uploads and reads step records with that user's credentials.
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
     * Later calls return the existing instance and ignore their context and user.
     */
    public static StepDao getInstance(Context context, User user) {
        if (instance == null) {
            instance = new StepDao(context, user);
        }
        return instance;
    }

    /**
     * Set this before show; the response handler calls it without a null check.
     */
    public void setStepsCallbacks(IStepsCallback stepsCallbacks) {
        this.stepsCallbacks = stepsCallbacks;
    }

    /**
     * Each SmaSport becomes one CustomSmaSport in a single batch. Any exception, e.g. from a null
     * user or list, is swallowed.
     */
    public void create(List<SmaSport> smaDatas) {
        try {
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
                }
                @Override
                public void onFailure(Call<List<StepResponse>> call, Throwable t){
                }
            });

        } catch (Exception ex)
        {
        }
    }

    /**
     * stepsCallbacks must be set first; setup exceptions are caught and not reported.
     */
    public void show(String data) {
        try {
            stepService = getRetrofit().create(IStepService.class);
            stepService.show(user.getClient(), user.getUid(), user.getToken(), data).enqueue(new Callback<StepHistory>() {
                @Override
                public void onResponse(Call<StepHistory> call, Response<StepHistory> response) {
                    // Runs for every HTTP status, so sh is null on a non-2xx reply.
                    StepHistory sh = response.body();
                    stepsCallbacks.onSuccessShow(sh);
                }

                @Override
                public void onFailure(Call<StepHistory> call, Throwable t) {


                }
            });
        }  catch (Exception ex)
        {
            ex.getMessage();
        }
    }

}
