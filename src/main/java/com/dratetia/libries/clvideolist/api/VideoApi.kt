package com.dratetia.libries.clvideolist.api

import com.dratetia.libries.clvideolist.model.JsonResult
import com.dratetia.libries.clvideolist.model.PageVideo
import com.dratetia.libries.clvideolist.model.ShareConfigurationModel
import com.dratetia.libries.clvideolist.model.VideoManualBase
import com.dratetia.support.cldata.HOST
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.Call

/** The short-video endpoints of the community host. */
@HOST(
    dynamicHostKey = "dratetia_https",
    releaseUrl = "https://community.dratetia.com/",
    preUrl = "http://communitypre.dratetia.com/",
    testUrl = "http://community-test.dratetia.com/",
    signMethod = 1
)
interface VideoApi {

    /** A page of a feature's short videos (or the videos around one topic), from the cursor pos. */
    @GET("Feature/videoList")
    fun getVideoList(
        @Query("pos") pos: String?,
        @Query("feature_id") featureId: String?,
        @Query("tid") tid: String?,
        @Query("type") type: String?,
        @Query("from") from: String?,
        @Query("feature_type") featureType: String?
    ): Call<JsonResult<PageVideo>>

    /** A video series and its chapters. */
    @GET("Feature/videoManual")
    fun getVideoManual(@Query("id") id: String, @Query("from") from: String?): Call<JsonResult<VideoManualBase>>

    @GET("user/friend_add")
    fun follow(@Query("f_uid") uid: String): Call<JsonResult<Any>>

    @GET("user/friend_remove")
    fun unfollow(@Query("f_uid") uid: String): Call<JsonResult<Any>>

    @GET("topic/admire")
    fun admire(@Query("tid") tid: String): Call<JsonResult<Any>>

    @GET("topic/unadmire")
    fun cancelAdmire(@Query("tid") tid: String): Call<JsonResult<Any>>

    @GET("topic/topic_del")
    fun deleteTopic(@Query("tid") tid: String): Call<JsonResult<Any>>

    /** How a topic is shared (link, texts, the reader's favourite state). */
    @GET("Topic/topicShareChannel")
    fun getShareConfiguration(@Query("tid") tid: String, @Query("from") from: String?): Call<JsonResult<ShareConfigurationModel>>
}
