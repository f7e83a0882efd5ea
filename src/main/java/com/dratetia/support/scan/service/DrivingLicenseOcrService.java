/*
 * Retrofit interface for two OCR endpoints. Each takes an uploaded photo part and replies with an
 * ApiResponse that wraps a string-to-string map of recognised fields. Both are multipart POSTs,
 * and only the driving-licence variant adds a fromAlbum form part.
 */
package com.dratetia.support.scan.service;

import com.dratetia.support.cldata.HOST;
import cn.branonex.clbussinesscommon.model.ApiResponse;

import java.util.HashMap;

import okhttp3.MultipartBody;

import retrofit2.Call;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

@HOST(preUrl = "http://bypass-pre.example/",
        releaseUrl = "https://bypass.example/",
        testUrl = "http://bypass-test.example/")
public interface DrivingLicenseOcrService {
    @Multipart
    @POST("ScoreDrivingLicense/ocr")
    Call<ApiResponse<HashMap<String, String>>> recognizeScoreLicense(
            @Part MultipartBody.Part file
    );

    @Multipart
    @POST("OcrDrivingLicense/ocr")
    Call<ApiResponse<HashMap<String, String>>> recognizeDrivingLicense(
            @Part MultipartBody.Part file, @Part("fromAlbum") int fromAlbum
    );
}
