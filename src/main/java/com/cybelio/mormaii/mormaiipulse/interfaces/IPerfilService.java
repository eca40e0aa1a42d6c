/*
 * Fetches one profile by id; the leading slash makes the path start at the host root, dropping any
 * base path.
 */
package com.cybelio.mormaii.mormaiipulse.interfaces;

import com.cybelio.mormaii.mormaiipulse.models.Perfil;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface IPerfilService {
    @GET("/perfil")
    @Headers("Content-Type: application/json")
    Call<Perfil> getPerfil(@Query("id") Integer id);
}
