/*
 * Declares two Retrofit calls on the community host: a GET for question tags and a form-encoded
 * POST for reports. Each method returns an unexecuted Call that the caller runs.
 */
package com.dratetia.libraries.clcommunity.api

import cn.branonex.dratetia.model.BaseResult
import com.dratetia.libraries.clcommunity.model.tag.TagListResponse
import com.dratetia.support.cldata.HOST
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.Call

/**
 * 问题标签与举报
 */
@HOST(
    dynamicHostKey = "dratetia_https",
    releaseUrl = ApiConfig.RELEASE_URL,
    preUrl = ApiConfig.PRE_URL,
    testUrl = ApiConfig.TEST_URL,
    signMethod = 1
)
/**
 * In report, reason is always sent, while tid, uid, pid and position are left out of the form when
 * null. getTagList always sends its Long.
 */
interface CommunityApi {

    /** 问题标签；updateTime 为本地保存的服务器更新时间（秒） */
    @GET("question/tags")
    fun getTagList(@Query("server_updatetime") updateTime: Long): Call<TagListResponse>

    /** 举报话题或回复 */
    @FormUrlEncoded
    @POST("topic/report")
    fun report(
        @Field("tid") tid: String?,
        @Field("uid") uid: String?,
        @Field("pid") pid: String?,
        @Field("reason") reason: Int,
        @Field("position") position: String?
    ): Call<BaseResult>
}
