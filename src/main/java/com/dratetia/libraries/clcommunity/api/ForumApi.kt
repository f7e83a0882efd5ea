/*
 * Declares the Retrofit calls for forum circles, topics, activities and user actions. Each method
 * only builds a Call, which the caller executes or enqueues. Reads are GETs whose arguments go
 * into the query string, and writes are form-encoded POSTs whose arguments go into the body. A
 * nullable String or Int argument passed as null is left out of the request entirely, while
 * non-null ones such as page, limit, updateNick's nick and getBigPlayers' fid are always sent.
 * Paging goes by pos on most lists and by page on getForumDetail and getForum.
 */
package com.dratetia.libraries.clcommunity.api

import cn.branonex.dratetia.model.activity.ActivityInfo
import com.dratetia.libraries.clcommunity.model.ForumPage
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.model.MixedPage
import com.dratetia.libraries.clcommunity.model.activity.ActivityResponse
import com.dratetia.libraries.clcommunity.model.album.TopicPage
import com.dratetia.libraries.clcommunity.model.chelunhui.CircleCategory
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumDetail
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumInfoResponse
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumListResult
import com.dratetia.libraries.clcommunity.model.chelunhui.MyForumPage
import com.dratetia.libraries.clcommunity.model.chelunhui.OperateForumModel
import com.dratetia.libraries.clcommunity.model.exercise.ExerciseItem
import com.dratetia.libraries.clcommunity.model.forum.BigPlayer
import com.dratetia.libraries.clcommunity.model.forum.Forum
import com.dratetia.libraries.clcommunity.model.forum.ForumListResponse
import com.dratetia.libraries.clcommunity.model.forum.TopLink
import com.dratetia.libraries.clcommunity.model.forum.TopicEntry
import com.dratetia.libraries.clcommunity.model.forum.VoteTopicModel
import com.dratetia.libraries.clcommunity.model.response.ApiResponse
import com.dratetia.libraries.clcommunity.model.response.ApiResponse2
import com.dratetia.libraries.clcommunity.model.response.TopicListResponse
import com.dratetia.support.cldata.HOST
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.Call

/**
 * 社区（车轮会、话题、活动）接口；code 为 1 表示成功
 */
@HOST(
    dynamicHostKey = "dratetia_https",
    releaseUrl = ApiConfig.RELEASE_URL,
    preUrl = ApiConfig.PRE_URL,
    testUrl = ApiConfig.TEST_URL,
    signMethod = 1
)
/**
 * The HOST annotation carries ApiConfig's three addresses and the host settings for every call
 * here. getForumInfo is overloaded: the three-argument form reads forum/info into a
 * ForumInfoResponse, while the fid-and-pos form reads forum/new_topics into an ApiResponse2 of
 * ForumInfo. Check the argument count when choosing between them.
 */
interface ForumApi {

    // ---- 车轮会 ----

    /** 车轮会分类 */
    @GET("forum/circle_categories")
    fun getCircleCategories(): Call<ApiResponse2<List<CircleCategory>>>

    /** 我的车轮会 */
    @GET("forum/my_forum")
    fun getMyForumPage(): Call<ApiResponse2<MyForumPage>>

    /** 全部车轮会 */
    @GET("forum/forum_list")
    fun getForumList(): Call<ApiResponse2<ForumListResult>>

    /** 一个分类下的车轮会 */
    @GET("forum/forum_detail")
    fun getForumDetail(@Query("cid") cid: String?, @Query("extra") extra: String?, @Query("page") page: Int): Call<ApiResponse2<ForumDetail>>

    /** 一个车系下的车轮会 */
    @GET("forum/forum")
    fun getForum(@Query("id") id: String?, @Query("extra") extra: String?, @Query("page") page: Int): Call<ApiResponse2<Forum>>

    /** 子版块列表 */
    @GET("forum/forum_list_by_category")
    fun forumList(@Query("cid") cid: String?, @Query("start") start: String?, @Query("pos") pos: String?, @Query("limit") limit: Int): Call<ForumListResponse>

    /** 车轮会信息 */
    @GET("forum/info")
    fun getForumInfo(@Query("fid") fid: String?, @Query("uid") uid: String?, @Query("push_from") pushFrom: String?): Call<ForumInfoResponse>

    /** 车轮会的大玩家 */
    @GET("forum/big_players")
    fun getBigPlayers(@Query("fid") fid: String): Call<ApiResponse2<List<BigPlayer>>>

    /** 车轮会的置顶链接 */
    @GET("forum/top_links")
    fun getTopLinks(@Query("fid") fid: String): Call<ApiResponse2<List<TopLink>>>

    /** 运营活动信息 */
    @GET("forum/operate_info")
    fun getOperateInfo(@Query("activity_id") activityId: String?, @Query("activity_type") activityType: String?): Call<ApiResponse2<OperateForumModel?>>

    /** 加入车轮会 */
    @FormUrlEncoded
    @POST("forum/join")
    fun joinForum(@Field("fid") fid: String?): Call<ApiResponse>

    /** 退出车轮会 */
    @FormUrlEncoded
    @POST("forum/quit")
    fun quitForum(@Field("fid") fid: String?): Call<ApiResponse>

    /**
     * Sends the same POST to forum/join, with the same fid field and ApiResponse result, as
     * joinForum, so the two calls are interchangeable.
     */
    @FormUrlEncoded
    @POST("forum/join")
    fun join(@Field("fid") fid: String?): Call<ApiResponse>

    /**
     * Sends the same POST to forum/quit as quitForum, with identical field and result.
     */
    @FormUrlEncoded
    @POST("forum/quit")
    fun quit(@Field("fid") fid: String?): Call<ApiResponse>

    /** 车轮会的话题（置顶活动与列表） */
    @GET("forum/topics")
    fun getForumTopics(@Query("fid") fid: String?, @Query("pos") pos: String?): Call<ApiResponse2<MixedPage<ExerciseItem, ExerciseItem>>>

    /** 车轮会的推荐话题 */
    /** 车轮会"最新"的一页话题 */
    @GET("forum/new_topics")
    fun getForumInfo(@Query("fid") fid: String?, @Query("pos") pos: String?): Call<ApiResponse2<com.dratetia.libraries.clcommunity.model.ForumInfo>>

    /** 车轮会"问答"的一页话题 */
    @GET("forum/ask_topics")
    fun getMainTopics(@Query("fid") fid: String?, @Query("pos") pos: String?): Call<ApiResponse2<ForumPage<MainTopicModel>>>

    /**
     * Reads a page of a circle's topics from forum/flattened_topics. The entry type argument is
     * Any, so the element type is not fixed here and the caller must work out what each entry
     * holds.
     */
    @GET("forum/flattened_topics")
    fun getFlattenedTopics(@Query("fid") fid: String?, @Query("pos") pos: String?): Call<ApiResponse2<ForumPage<TopicEntry<Any>>>>

    /** 移动话题到另一个车轮会 */
    @FormUrlEncoded
    @POST("topic/move")
    fun moveTopic(@Field("fid") fid: String?, @Field("tid") tid: String?, @Field("reason") reason: String?): Call<ApiResponse>

    // ---- 话题 ----

    /** 一个标签（专辑）下的话题 */
    @GET("topic/tag_topics")
    fun getTopics(@Query("id") id: String?, @Query("pos") pos: String?): Call<ApiResponse2<TopicPage>>

    /** PK 话题的历史 */
    @GET("topic/vote_history")
    fun getVoteTopic(@Query("pos") pos: String?): Call<ApiResponse2<ForumPage<VoteTopicModel>>>

    /** 首页的活动 */
    @GET("activity/exercise_list")
    fun getExerciseList(@Query("cookie") cookie: String?): Call<TopicListResponse>

    /** 首页的话题 */
    @GET("topic/list")
    fun getTopicList(@Query("uid") uid: String?): Call<TopicListResponse>

    /** 首页的 banner */
    @GET("banner/list")
    fun getBannerList(): Call<ApiResponse2<List<com.dratetia.libraries.clcommunity.model.banner.BannerItem>>>

    // ---- 活动 ----

    @GET("activity/info")
    fun getActivityInfo(@Query("id") id: String?, @Query("city") city: String?): Call<ApiResponse2<ActivityInfo>>

    /**
     * Reads activity topics by fid, paged by pos. limit is a plain Int, so it is always sent,
     * while fid and pos are dropped when null.
     */
    @GET("activity/topics")
    fun getActivityTopics(@Query("fid") fid: String?, @Query("pos") pos: String?, @Query("limit") limit: Int): Call<ApiResponse2<ActivityResponse>>

    /**
     * Takes the same arguments and returns the same response type as getActivityTopics, but reads
     * from activity/more_topics.
     */
    @GET("activity/more_topics")
    fun getMoreActivityTopics(@Query("fid") fid: String?, @Query("pos") pos: String?, @Query("limit") limit: Int): Call<ApiResponse2<ActivityResponse>>

    // ---- 用户 ----

    /** 关注用户 */
    @FormUrlEncoded
    @POST("user/follow")
    fun follow(@Field("uid") uid: String?): Call<ApiResponse>

    /** 取消关注 */
    @FormUrlEncoded
    @POST("user/unfollow")
    fun unfollow(@Field("uid") uid: String?): Call<ApiResponse>

    /** 修改昵称 */
    @FormUrlEncoded
    @POST("user/update_nick")
    fun updateNick(@Field("nick") nick: String): Call<ApiResponse>

    /** 加赞：在开始与结束时间之间给话题（楼层）加 num 个赞；PermissionRepository 依次传入 tid、pid、num、开始、结束 */
    @FormUrlEncoded
    @POST("forum/apply_permission")
    fun fetchPermissions(
        @Field("tid") tid: String?,
        @Field("pid") pid: String?,
        @Field("num") num: Int?,
        @Field("start") startAt: String?,
        @Field("end") endAt: String?
    ): Call<ApiResponse>
}
