/*
 * Singleton that signs out and sends password-reset and confirmation-email requests, reporting
 * each outcome to the one LoginCallback set through setLoginCallback. setLoginCallback must run
 * before logout or either request, because their results go straight to that field. Each request
 * builds a fresh Retrofit client through Dao.getRetrofit and enqueues its call, so results arrive
 * later and asynchronously. logout works only on local preferences and makes no request.
 */
package com.cybelio.mormaii.mormaiipulse.Dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cybelio.mormaii.mormaiipulse.Callbacks.LoginCallback;
import com.cybelio.mormaii.mormaiipulse.interfaces.IAuth;
import com.cybelio.mormaii.mormaiipulse.models.RetrofitResponse;
import com.cybelio.mormaii.mormaiipulse.models.User;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginDao extends Dao
{
    private static LoginDao instance;
    /**
     * Receives every outcome from this class and stays null until setLoginCallback runs.
     */
    private LoginCallback retrofitCallbacks;
    private User user;
    private Context context;

    /**
     * The context is stored only when this call creates the instance, so a context passed to a
     * later call is ignored.
     */
    public static LoginDao getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new LoginDao(context);
        }
        return instance;
    }

    /**
     * Only the first getInstance call creates the instance; a later call's context and user are
     * taken, since the login screen's first call has neither.
     */
    public static LoginDao getInstance(Context context, User user)
    {
        if (instance == null)
        {
            instance = new LoginDao(context, user);
        }
        instance.context = context;
        instance.user = user;
        return instance;
    }

    public LoginDao ()
    {
    }

    public LoginDao(Context context)
    {
        this.context = context;
    }

    public LoginDao(Context context, User user)
    {
        this.context = context;
        this.user = user;
    }

    public void setLoginCallback(LoginCallback retrofitCallback)
    {
        this.retrofitCallbacks = retrofitCallback;
    }

    public void logout()
    {
        try
        {
            // Clears the stored client id, uid and token from the default shared preferences; each
            // removal is committed synchronously in its own edit.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            sharedPreferences.edit().remove("PREF_CLIENT_ID").commit();
            sharedPreferences.edit().remove("PREF_UID").commit();
            sharedPreferences.edit().remove("PREF_TOKEN").commit();
            retrofitCallbacks.onSuccess();
        }
        catch (Exception ex)
        {
            // An exception while clearing, such as one from a null context, is still reported as
            // success, so the caller proceeds as signed out.
            retrofitCallbacks.onSuccess();
        }
    }

    public void resetPassword(String email)
    {
        //primeiro passo montar o json a ser enviado ao servidor
        Map<String, String> json = new HashMap<>();
        json.put("email", email);

        //segundo passo instacia uni objeto retrofit
        IAuth auth = getRetrofit().create(IAuth.class);
        auth.reset_password(json).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                // Any HTTP reply, including a non-2xx one, is reported as success; only a network
                // or conversion failure reaches onError, with the throwable's message.
                retrofitCallbacks.onSuccess();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                retrofitCallbacks.onError(t.getMessage());
            }
        });
    }

    public void resendEmailConfirmation(String email)
    {
        //primeiro passo montar o json a ser enviado ao servidor
        Map<String, String> json = new HashMap<>();
        json.put("email", email);

        //segundo passo instacia uni objeto retrofit
        IAuth auth = this.getRetrofit().create(IAuth.class);
        // Unlike resetPassword, a non-2xx reply here is reported through onError.
        auth.resend_confirmation(json).enqueue(new Callback<RetrofitResponse>() {
            @Override
            public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response)
            {
                if (response.isSuccessful())
                {
                    // The body may be null if a 2xx reply carries no content, and it is passed on
                    // as is.
                    retrofitCallbacks.onSuccessResendPassword(response.body());
                } else {
                    // response.message() is the HTTP reason phrase, such as "Unprocessable Entity"
                    // for a 422, not the error body.
                    retrofitCallbacks.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                retrofitCallbacks.onError(t.getMessage());
            }
        });
    }
}
