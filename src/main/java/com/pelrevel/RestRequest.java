/*
 * Declares two asynchronous Retrofit endpoints that hand raw JSON to a callback: a POST that sends
 * package and country code, and a ranking GET.
 */
package com.pelrevel;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface RestRequest {

    @POST("/api/v1/hello")
    public void hello(@Query("pkg") String pkg, @Query("cc") String cc, Callback<JsonElement> callback);

    @GET("/ranking")
    public void GetRank(Callback<JsonElement> callback);

}
