/*
 * Declares the Retrofit calls for signing in, registering, requesting a password reset and
 * resending confirmation. Each call is a POST whose argument Retrofit serializes as the JSON
 * request body.
 */
package com.cybelio.mormaii.mormaiipulse.interfaces;

import com.cybelio.mormaii.mormaiipulse.models.RetrofitResponse;
import com.cybelio.mormaii.mormaiipulse.models.UserCreateAccountInformation;
import com.cybelio.mormaii.mormaiipulse.models.UserLogin;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IAuth {

    /**
     * The map's entries become the body's fields, so the caller must supply the keys the server
     * reads.
     */
    @POST("api/v1/auth/sign_in")
    Call<UserLogin> login(@Body Map<String, String> map);

    @POST("api/v1/auth")
    Call<UserLogin> sign_up(@Body UserCreateAccountInformation userCreateAccountInformation);

    @POST("api/v1/auth/password")
    Call<ResponseBody> reset_password(@Body Map<String, String> map);

    @POST("api/v1/resend_confirmation")
    Call<RetrofitResponse> resend_confirmation(@Body Map<String, String> map);
}
