package com.dratetia.support.cloperationview

import com.dratetia.support.cldata.HOST
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The operation served for a position (banner, dialog or icon).
 */
@HOST(releaseUrl = "https://operation.api.example/")
interface OperationApi {
    @GET("operation/position")
    fun fetchBanner(@Query("icon_id") iconId: String?): Call<ClOperationAdModel>
}

/**
 * The same service under the name the icon views use.
 */
@HOST(releaseUrl = "https://operation.api.example/")
interface OperationAdApi {
    @GET("operation/position")
    fun getAd(@Query("icon_id") iconId: String?): Call<ClOperationAdModel>
}
