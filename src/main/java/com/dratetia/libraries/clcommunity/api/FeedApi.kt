/*
 * Declares Retrofit reads for the forum feed and car-club lists. Each returns an unexecuted Call,
 * and Retrofit turns the arguments into the query string.
 */
package com.dratetia.libraries.clcommunity.api

import com.dratetia.libraries.clcommunity.model.carclub.CarClubResponse
import com.dratetia.libraries.clcommunity.model.feature.FeedData
import com.dratetia.support.cldata.HOST
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.Call

/**
 * 专题与车友会列表
 */
@HOST(
    dynamicHostKey = "dratetia_https",
    releaseUrl = ApiConfig.RELEASE_URL,
    preUrl = ApiConfig.PRE_URL,
    testUrl = ApiConfig.TEST_URL,
    signMethod = 1
)
/**
 * A null pos is left out of getFeed's query. fetchCarClubs adds each map entry as a query
 * parameter, so the caller chooses every filter.
 */
interface FeedApi {

    /** 论坛信息流的一页，pos 为上一页给出的位置 */
    @GET("feature/feed")
    fun getFeed(@Query("pos") pos: String?): Call<FeedData>

    /** 车友会列表（车系、城市、分页位置等条件） */
    @GET("carclub/list")
    fun fetchCarClubs(@QueryMap params: Map<String, String>): Call<CarClubResponse>
}
