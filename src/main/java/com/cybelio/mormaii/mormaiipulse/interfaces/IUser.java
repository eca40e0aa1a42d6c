/*
 * Reads and updates the current user through the session headers, and creates a user without them.
 * The three PUT methods share one path and differ only in body type, so each caller picks the
 * method that matches the fields it is changing.
 */
package com.cybelio.mormaii.mormaiipulse.interfaces;

import com.cybelio.mormaii.mormaiipulse.models.User;
import com.cybelio.mormaii.mormaiipulse.models.UserCreateAccountInformation;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface IUser {
    @GET("api/v1/user")
    Call<User> showUser(
        @Header("client") String client,
        @Header("uid") String uid,
        @Header("access-token") String accessToken
    );

    /**
     * The body map carries integer values, so only integer-valued fields can be sent this way.
     */
    @PUT("api/v1/user")
    Call<User> updateUserGender(
        @Header("client") String client,
        @Header("uid") String uid,
        @Header("access-token") String accessToken,
        @Body Map<String, Integer> map
    );

    /**
     * Sends a whole UserCreateAccountInformation object as the update body.
     */
    @PUT("api/v1/user")
    Call<User> updateUserFeed(
        @Header("client") String client,
        @Header("uid") String uid,
        @Header("access-token") String accessToken,
        @Body UserCreateAccountInformation object
    );

    /**
     * The body map carries string values, which covers free-text fields.
     */
    @PUT("api/v1/user")
    Call<User> updateUser(
        @Header("client") String client,
        @Header("uid") String uid,
        @Header("access-token") String accessToken,
        @Body Map<String, String> map
    );

    /**
     * Posts to the same path as IAuth.sign_up, but sends a User and returns the response unparsed.
     */
    @POST("api/v1/auth")
    Call<ResponseBody> createUser(@Body User user);
}
