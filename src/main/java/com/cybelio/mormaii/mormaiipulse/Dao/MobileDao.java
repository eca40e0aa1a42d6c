/*
 * Singleton that fetches app data without user credentials and hands the result to a
 * MobileCallback set through setMobileCallback, which must be set before show runs. The context
 * stored at creation is kept, and later getInstance calls do not replace it. The request uses
 * Dao's shared base URL and a Retrofit client built fresh on each show.
 */
package com.cybelio.mormaii.mormaiipulse.Dao;

import android.content.Context;

import com.cybelio.mormaii.mormaiipulse.Callbacks.MobileCallback;
import com.cybelio.mormaii.mormaiipulse.interfaces.IMobileService;
import com.cybelio.mormaii.mormaiipulse.models.AppData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileDao extends Dao {

    private static MobileDao instance;
    private Context context;
    private MobileCallback mobileCallback;

    public static MobileDao getInstance(Context context) {
        if (instance == null) {
            instance = new MobileDao(context);
        }
        return instance;
    }

    public MobileDao() {
    }

    public MobileDao(Context context) {
        this.context = context;
    }

    /**
     * Replaces any earlier callback, so only the latest one receives results, including those of
     * requests already enqueued.
     */
    public void setMobileCallback(MobileCallback mobileCallback) {
        this.mobileCallback = mobileCallback;
    }

    public void show() {
        IMobileService service = getRetrofit().create(IMobileService.class);
        service.show().enqueue(new Callback<AppData>() {
            @Override
            public void onResponse(Call<AppData> call, Response<AppData> response) {
                // Every HTTP reply reaches onSuccessShow, so a non-2xx response passes a null
                // body; only network or conversion failures go to onShowError.
                mobileCallback.onSuccessShow(response.body());
            }

            @Override
            public void onFailure(Call<AppData> call, Throwable t) {
                mobileCallback.onShowError(t);
            }
        });

    }
}
