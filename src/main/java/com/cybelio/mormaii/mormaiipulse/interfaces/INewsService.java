/*
 * Reads news items, either one item by id or the full list for a session.
 */
package com.cybelio.mormaii.mormaiipulse.interfaces;

import com.cybelio.mormaii.mormaiipulse.models.News;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface INewsService {
    /**
     * The path has no leading slash, so it resolves under the base URL's path; a null id leaves
     * the query out.
     */
    @GET("show")
    @Headers("Content-Type: application/json")
    Call<News> getNews(@Query("id") Integer id);

    @GET("api/v1/news")
    @Headers("Content-Type: application/json")
    Call<List<News>> listNews(
        @Header("client") String client,
        @Header("uid") String uid,
        @Header("access-token") String accessToken
    );
}
