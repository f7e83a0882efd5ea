/*
 * Declares the Retrofit endpoints of the ad server. Every call sends a caller-supplied User-Agent
 * header. The HOST annotation carries a dynamic host key, release and test base URLs and a sign
 * method value for the project's HTTP layer.
 */
package com.dratetia.support.ad.network

import com.dratetia.support.ad.model.AdListResponse
import com.dratetia.support.cldata.HOST
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

@HOST(dynamicHostKey = "advert", releaseUrl = "https://msg.adserver.example/", testUrl = "http://msg-test.adserver.example/", signMethod = 3)
interface AdApi {

    @GET("msg/get_msg")
    fun fetchMessage(
        @Header("User-Agent") uaString: String,
        @QueryMap param: Map<String, String?>)
    : Call<String>

    @FormUrlEncoded
    @POST("adapi/screen")
    fun postScreen(
        @Header("User-Agent") uaString: String,
        @FieldMap param: Map<String, String?>,
        @Field("zoneIds") zoneIds: String?,
        @Field("sdkExt") extra: String?,
        @Field("imageURL") imageUrls: String?
    ): Call<String>

    /**
     * Only this endpoint converts its body into a typed model; the other two return the raw
     * string.
     */
    @GET("msg/supplier/msgs")
    fun fetchSupplierMessages(
        @Header("User-Agent") uaString: String,
        @QueryMap queryMap: Map<String, String?>,
        @Query("zoneIds") zoneIds: String,
        @Query("preloadedKeys") preloadedKeys: String
    ): Call<AdListResponse>

}
