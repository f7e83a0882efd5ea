/*
 * Retrofit interface for the car-owner service. createKnowCar sends an image URL as the img_url
 * query, and saveCarNumber posts a multipart body that the caller has already built. Both return
 * raw JsonObject replies, which PlateScanHelper reads field by field.
 */
package com.dratetia.support.scan.service;

import com.dratetia.support.cldata.HOST;
import com.google.gson.JsonObject;

import okhttp3.MultipartBody;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

@HOST(dynamicHostKey = "car_owners_service",
        preUrl = "http://owner-pre.example/",
        releaseUrl = "https://owner.example/",
        testUrl = "http://owner-test.example/")
public interface CarNumberService {
    @GET("KnowCar/create")
    Call<JsonObject> createKnowCar(
            @Query("img_url") String photoUrl
    );

    @POST("CarNumber/save")
    Call<JsonObject> saveCarNumber(@Body MultipartBody body);
}
