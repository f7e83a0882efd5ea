/*
 * Retrofit interface for plate recognition: a GET that sends the image URL as the image_url query
 * and returns an ApiResponse wrapping a list of PlateInfo. PlateScanHelper uses only the first
 * entry's carNumber. The HOST annotation here also sets signMethod.
 */
package com.dratetia.support.scan.service;

import com.dratetia.support.cldata.HOST;
import cn.branonex.clbussinesscommon.model.ApiResponse;
import com.dratetia.support.scan.model.PlateInfo;

import retrofit2.Call;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

@HOST(preUrl = "http://platform-pre.example", signMethod = 2, releaseUrl = "https://platform.example/", testUrl = "http://platform-test.example/")
public interface LicensePlateService {

    /**
     * 车牌识别
     */
    @GET("Platform/getLicensePlateInfo")
    Call<ApiResponse<List<PlateInfo>>> getLicensePlateInfo(
            @Query("image_url") String imageUrl
    );
}
