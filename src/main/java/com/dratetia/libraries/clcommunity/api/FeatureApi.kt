/*
 * Declares the Retrofit reads for feature pages, live details and live-room comments. Each method
 * returns an unexecuted Call whose body is wrapped in ApiResponse2. The caller executes or
 * enqueues the Call and checks the wrapper.
 */
package com.dratetia.libraries.clcommunity.api

import com.dratetia.libraries.clcommunity.model.feature.FeatureDetail
import com.dratetia.libraries.clcommunity.model.feature.FeatureList
import com.dratetia.libraries.clcommunity.model.live.FeatureSource
import com.dratetia.libraries.clcommunity.model.response.ApiResponse2
import com.dratetia.support.cldata.HOST
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.Call

/**
 * 专题页的接口；code 为 1 表示成功
 */
@HOST(
    dynamicHostKey = "dratetia_https",
    releaseUrl = ApiConfig.RELEASE_URL,
    preUrl = ApiConfig.PRE_URL,
    testUrl = ApiConfig.TEST_URL,
    signMethod = 1
)
/**
 * featureId, id and roomId are non-null Strings, so each request always carries its identifier;
 * only pos is dropped from the query when null.
 */
interface FeatureApi {

    /** 专题的话题，一页；第一页（pos 为空）带专题信息 */
    @GET("feature/topic_list")
    fun getFeatureList(@Query("feature_id") featureId: String, @Query("pos") pos: String?): Call<ApiResponse2<FeatureList>>

    /** 直播专题的信息 */
    @GET("feature/live_detail")
    fun getFeatureDetail(@Query("id") id: String): Call<ApiResponse2<FeatureDetail>>

    /** 直播间的评论 */
    @GET("live/comments")
    fun getLiveComments(@Query("room_id") roomId: String): Call<ApiResponse2<List<FeatureSource>>>
}
