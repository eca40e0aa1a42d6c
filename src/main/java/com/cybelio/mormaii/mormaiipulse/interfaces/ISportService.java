/*
 * Lists sports with a GET on the root-relative /perfil path, the same path the profile lookup
 * uses.
 */
package com.cybelio.mormaii.mormaiipulse.interfaces;

import com.cybelio.mormaii.mormaiipulse.models.SportsList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface ISportService {
    @GET("/perfil")
    @Headers("Content-Type: application/json")
    Call<SportsList> listSports();
}
