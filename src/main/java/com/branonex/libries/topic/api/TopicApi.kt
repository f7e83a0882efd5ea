package com.branonex.libries.topic.api

import cn.branonex.clbussinesscommon.model.ApiResponse
import com.dratetia.support.cldata.HOST
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.Call

/**
 * Hands the files that an upload session took (photos or a video, already on the file host) to
 * the forum host, under the session's id. The answer's code 1 means taken.
 */
@HOST(
    dynamicHostKey = "dratetia_https",
    releaseUrl = "https://forum.api.example/",
    testUrl = "http://social-test.api.example/",
    preUrl = "http://forum-pre.api.example/",
    signMethod = 1
)
interface TopicApi {

    @FormUrlEncoded
    @POST("topic/upload_media")
    fun submitMedia(@Field("session_id") sessionId: String, @Field("video") fileUrl: String): Call<ApiResponse<Any>>

    @FormUrlEncoded
    @POST("topic/upload_topic")
    fun submitTopic(@Field("session_id") sessionId: String, @Field("video") fileUrl: String): Call<ApiResponse<Any>>

    @FormUrlEncoded
    @POST("topic/upload_images")
    fun submitImages(@Field("session_id") sessionId: String, @Field("imgs") images: String): Call<ApiResponse<Any>>
}
