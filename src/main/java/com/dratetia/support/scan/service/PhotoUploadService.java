/*
 * Retrofit interface for uploading a photo as a multipart POST. The raw JSON reply's code and
 * data.temp fields are read by PlateScanHelper to get the stored path.
 */
package com.dratetia.support.scan.service;

import com.dratetia.support.cldata.HOST;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

@HOST(dynamicHostKey = "photo_upload", preUrl = "https://upload-pre.example", releaseUrl = "https://upload.example/", testUrl = "https://upload.example/")
public interface PhotoUploadService {
    /**
     * The file part's name string closes the quoted name and appends a filename, so the
     * Content-Disposition header reads name="temp"; filename="temp.jpg".
     */
    @Multipart
    @POST("upload3.php")
    Call<JsonObject> upload(
            @Part("type") int type,
            @Part("temp\"; filename=\"temp.jpg") RequestBody file
    );
}
