/*
 * Declares the Retrofit endpoints of the topic detail screen. They cover reading a topic, its
 * items, ad, comments, reply pages, hot replies and floors; liking and favoriting; deleting,
 * adopting and managing replies and topics; voting; and sharing. Every method is a GET with query
 * parameters and returns an unexecuted Call, which the repositories in this package enqueue.
 * Retrofit leaves out any query parameter whose value is null, so passing null omits that argument
 * from the URL.
 */
package com.dratetia.libraries.clcommunity.ui.detail.data

import com.dratetia.libraries.clcommunity.api.ApiConfig
import com.dratetia.libraries.clcommunity.model.ShareResult
import com.dratetia.libraries.clcommunity.model.TopicAdModel
import com.dratetia.libraries.clcommunity.model.detail.TopicDetailModel
import com.dratetia.libraries.clcommunity.model.dratetia.DetailModel
import com.dratetia.libraries.clcommunity.model.dratetia.PageModel
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyDetail
import com.dratetia.libraries.clcommunity.model.forum.ForumModel2
import com.dratetia.libraries.clcommunity.model.forum.ReplyExtraInfo
import com.dratetia.libraries.clcommunity.model.response.ApiResponse
import com.dratetia.libraries.clcommunity.model.response.ApiResponse2
import com.dratetia.support.cldata.HOST
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.Call

/**
 * 话题详情页（单帖、回复、管理、分享）的接口；code 为 1 表示成功
 */
@HOST(
    dynamicHostKey = "dratetia_https",
    releaseUrl = ApiConfig.RELEASE_URL,
    preUrl = ApiConfig.PRE_URL,
    testUrl = ApiConfig.TEST_URL,
    signMethod = 1
)
interface DetailApi {

    /** 话题详情：data 中有 topic、user、ex_info、forum */
    @GET("topic/get")
    fun getTopic(@Query("tid") tid: String?, @Query("push_from") pushFrom: String?): Call<TopicDetailModel>

    /** 话题正文下的条目（投票、活动等） */
    @GET("topic/items")
    fun getTopicItems(@Query("tid") tid: String?): Call<ApiResponse2<List<Any>>>

    @GET("topic/ad")
    fun getTopicAd(@Query("tid") tid: String?): Call<ApiResponse2<TopicAdModel>>

    /**
     * page is an Int page number, unlike the pos cursor that getReplies takes.
     */
    @GET("topic/comments")
    fun getComments(@Query("tid") tid: String?, @Query("page") page: Int): Call<ApiResponse2<Any>>

    @GET("topic/admire")
    fun admireTopic(@Query("tid") tid: String?): Call<ApiResponse>

    @GET("topic/unadmire")
    fun unadmireTopic(@Query("tid") tid: String?): Call<ApiResponse>

    /** 收藏，type 1 为话题 */
    @GET("favorite/add")
    fun addFavorite(@Query("o_id") oId: String?, @Query("type") type: Int): Call<ApiResponse>

    /**
     * ManagerRepository.likeTopic sends this with type 1 when the current state is 1, and sends
     * addFavorite otherwise.
     */
    @GET("favorite/del")
    fun deleteFavorite(@Query("o_id") oId: String?, @Query("type") type: Int): Call<ApiResponse>

    /** 楼层分页：pos 为空时取第一页，sort 为排序方式 */
    @GET("topic/replies")
    fun getReplies(@Query("tid") tid: String?, @Query("pos") pos: String?, @Query("sort") sort: Int): Call<ApiResponse2<PageModel>>

    /** 神评楼层 */
    @GET("topic/hot_replies")
    fun getHotReplies(@Query("tid") tid: String?): Call<ApiResponse2<DetailModel>>

    /** 一条回复下的回复列表 */
    @GET("post/floor")
    fun getFloor(@Query("tid") tid: String?, @Query("pid") pid: String?, @Query("pos") pos: String?): Call<ApiResponse2<ReplyDetail>>

    /**
     * ReplyRepository.requestReply sends this and requestDetail sends unadmirePost. Both map the
     * answer to an AdmireResult.
     */
    @GET("post/admire_post")
    fun admirePost(@Query("tid") tid: String?, @Query("pid") pid: String?): Call<ApiResponse>

    @GET("post/unadmire_post")
    fun unadmirePost(@Query("tid") tid: String?, @Query("pid") pid: String?): Call<ApiResponse>

    /** 采纳回答；不能直接采纳时 data.if_continue 为 1 表示可以确认后继续 */
    @GET("topic/adopt_answer")
    fun adoptAnswer(@Query("tid") tid: String?, @Query("pid") pid: String?): Call<ApiResponse2<ReplyExtraInfo>>

    /**
     * ReplyRepository.requestVote calls this. Its result gets the same handling as adoptAnswer, so
     * a code other than 1 still comes back as a success carrying code and msg.
     */
    @GET("topic/check_good_answer")
    fun checkGoodAnswer(@Query("tid") tid: String?, @Query("pid") pid: String?): Call<ApiResponse2<ReplyExtraInfo>>

    /**
     * Takes only tid and pid, whereas deleteReply also carries ban and reason.
     */
    @GET("post/post_del")
    fun deletePost(@Query("tid") tid: String?, @Query("pid") pid: String?): Call<ApiResponse>

    /**
     * ban is sent as an Int. A null reason is dropped from the query.
     */
    @GET("manage/delete_reply")
    fun deleteReply(@Query("tid") tid: String?, @Query("pid") pid: String?, @Query("ban") ban: Int, @Query("reason") reason: String?): Call<ApiResponse>

    /** 回复管理，type 1 为设为神评 */
    @GET("manage/reply")
    fun manageReply(@Query("tid") tid: String?, @Query("pid") pid: String?, @Query("type") type: Int, @Query("reason") reason: String?): Call<ApiResponse>

    /** 编辑前的权限检查 */
    @GET("topic/edit_check")
    fun checkEdit(@Query("tid") tid: String?): Call<ApiResponse>

    @GET("manage/delete_topic")
    fun deleteTopic(@Query("tid") tid: String?, @Query("reason") reason: String?, @Query("freeze") freeze: Int): Call<ApiResponse>

    /**
     * time is passed as a String, exactly as the caller gives it.
     */
    @GET("manage/top_topic")
    fun topTopic(@Query("tid") tid: String?, @Query("time") time: String?, @Query("reason") reason: String?): Call<ApiResponse>

    /**
     * Like the other manage/ topic calls, this takes tid and an optional reason and returns a
     * plain ApiResponse.
     */
    @GET("manage/untop_topic")
    fun untopTopic(@Query("tid") tid: String?, @Query("reason") reason: String?): Call<ApiResponse>

    @GET("manage/essence_topic")
    fun essenceTopic(@Query("tid") tid: String?, @Query("reason") reason: String?): Call<ApiResponse>

    @GET("manage/unessence_topic")
    fun unessenceTopic(@Query("tid") tid: String?, @Query("reason") reason: String?): Call<ApiResponse>

    @GET("manage/lock_topic")
    fun lockTopic(@Query("tid") tid: String?, @Query("reason") reason: String?): Call<ApiResponse>

    @GET("manage/unlock_topic")
    fun unlockTopic(@Query("tid") tid: String?, @Query("reason") reason: String?): Call<ApiResponse>

    /**
     * Takes a forum id, fid, instead of a reason.
     */
    @GET("manage/recommend_topic")
    fun recommendTopic(@Query("tid") tid: String?, @Query("fid") fid: String?): Call<ApiResponse>

    /** 投票，opts 为选项 id，以逗号分隔 */
    @GET("topic/vote")
    fun vote(@Query("tid") tid: String?, @Query("pid") pid: String?, @Query("opts") opts: String?): Call<ApiResponse2<ForumModel2>>

    @GET("Topic/topicShareChannel")
    fun getShareChannel(@Query("tid") tid: String?): Call<ApiResponse2<ShareResult>>
}
