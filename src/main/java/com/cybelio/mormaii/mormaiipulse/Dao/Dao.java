/*
 * Base for the data-access classes. getRetrofit builds a new Retrofit client with a Gson converter
 * on every call and stores it in the retrofit field. The client uses the URL from the api.url
 * system property, or a default when that property is absent.
 */
package com.cybelio.mormaii.mormaiipulse.Dao;

import java.io.Serializable;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Dao implements Serializable {

    public Retrofit retrofit;
    public String urlBase;
    public Retrofit getRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(getUrlBase())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit;
    }

    public static String getUrlBase(){
        return System.getProperty("api.url", "https://api.example/");
    }
    public void Dao(){

    }
}
