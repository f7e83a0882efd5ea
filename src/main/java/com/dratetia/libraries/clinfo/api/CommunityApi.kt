/*
 * Declares the Retrofit GET endpoints on the community host that the information library uses:
 * banners, news lists, post and topic details, floor paging, favorites, friends, admiring and
 * moderation. Each method only builds a Call, and no request is sent until the caller runs execute
 * or enqueue on it, as FavoritePresenter does with addFavorite and deleteFavorite. Retrofit leaves
 * a nullable query parameter out of the URL when its value is null, so callers can skip optional
 * filters such as tag_id or pos. Methods marked with CacheStrategy give the data layer a validity
 * time for cached responses, ranging from five minutes to one day.
 */
package com.dratetia.libraries.clinfo.api

import androidx.annotation.RestrictTo
import com.dratetia.libraries.clforum.model.detail.TopicDetail
import com.dratetia.libraries.clinfo.g.model.CIDetailRecommendModel
import com.dratetia.libraries.clinfo.g.model.DetailBundle
import com.dratetia.libraries.clinfo.g.model.PostList
import com.dratetia.clshare.model.ShareInfo
import cn.branonex.clbussinesscommon.model.ApiResponse
import com.dratetia.libraries.clinfo.model.base.BaseResponse
import com.dratetia.libraries.clinfo.model.base.InfoResponse
import com.dratetia.libraries.clinfo.model.base.PageData5
import com.dratetia.libraries.clinfo.model.info.CategoryItem
import com.dratetia.libraries.clinfo.model.info.CommonBanner
import com.dratetia.libraries.clinfo.model.info.HeaderItem
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.model.info.SelectTagItem
import com.dratetia.libraries.clinfo.model.infodetail.post.BigPost
import com.dratetia.libraries.clinfo.model.infodetail.post.BigPostFine
import com.dratetia.libraries.clinfo.model.infodetail.post.GoodAnswerStatus
import com.dratetia.libraries.clinfo.model.infodetail.post.PostDetail
import com.dratetia.libraries.clinfo.model.infodetail.post.PostFloor
import com.dratetia.support.cldata.HOST
import com.dratetia.support.cldata.cache.CacheStrategy
import java.util.concurrent.TimeUnit
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url
import retrofit2.Call

/**
 * Base URL is resolved by the "dratetia_https" dynamic host key. Unlike AdApi, this host also
 * defines a pre-release URL and uses a different signMethod.
 */
@HOST(
    dynamicHostKey = "dratetia_https",
    releaseUrl = "https://community.dratetia.com/",
    preUrl = "http://communitypre.dratetia.com/",
    testUrl = "http://community-test.dratetia.com/",
    signMethod = 1
)
/**
 * RestrictTo LIBRARY lets lint flag any use of this interface outside its own library. Kotlin
 * default values such as banner_limit = 10 apply only to Kotlin callers. Retrofit still receives
 * every argument, so loadIndexBanner always sends banner_limit and banner_position, and it sends
 * report_position only when that value is non-null.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
interface CommunityApi {

    /**
     * Returns the main-position banners as a list wrapped in ApiResponse. loadIndexBanner, by
     * contrast, yields a HeaderItem directly without that wrapper.
     */
    @GET("WheelNum/mainPositionBanner")
    fun fetchMainPositionBanner(): Call<ApiResponse<List<CommonBanner>>>

    // 顶部广告请求
    @GET("Homepage/getIndexBanner")
    fun loadIndexBanner(
        @Query("banner_limit") banner_limit: Int = 10,
        @Query("banner_position") banner_position: Int,
        @Query("report_position") reportPosition: String? = null
    ): Call<HeaderItem>

    // =====================================================================================
    // 用户化
    // =====================================================================================

    // 删除好友
    @GET("user/friend_remove")
    fun removeFriend(@Query("f_uid") f_uid: String?): Call<BaseResponse>

    /**
     * 删除收藏
     */
    @GET("favorite/del")
    fun deleteFavorite(
        @Query("o_id") oId: String,
        @Query("type") type: Int
    ): Call<BaseResponse>

    /**
     * 获取车轮子资讯列表
     */
    @GET("Headline/wheel_num_news_list")
    fun loadWheelNumNewsList(
        @Query("pos") position: String?,
        @Query("limit") limit: Int,
        @Query("from") from: String?,
        @Query("report_position") reportPosition: String?,
        @Query("tag_id") tag_id: String?,
    ): Call<ApiResponse<PageData5<InfoItem>>>

    /**
     * 取消帖子戳一戳
     */
    @GET("post/unadmire_post")
    fun unadmirePost(@Query("tid") tid: String?, @Query("pid") pid: String?): Call<BaseResponse>

    // =====================================================================================
    // 帖子
    // =====================================================================================

    /**
     * 管理员删帖
     */
    @GET("manage/post_del")
    fun deleteManagedPost(
        @Query("tid") tid: String?,
        @Query("pid") pid: String?,
        @Query("ban") ban: Int,
        @Query("reason") reason: String?
    ): Call<BaseResponse>

    // =====================================================================================
    // 资讯
    // =====================================================================================

    // 获取资讯列表
    @GET("Headline/news_list")
    @CacheStrategy(validityTime = 1, timeUnit = TimeUnit.DAYS, value = 8)
    fun loadNewsList(
        @Query("pos") position: String?,
        @Query("cate_id") tabId: String?,
        @Query("limit") limit: Int,
        @Query("from") from: String?,
        @Query("report_position") reportPosition: String?
    ): Call<ApiResponse<PageData5<InfoItem>>>

    // 获取资讯列表
    @GET("Headline/news_list")
    @CacheStrategy(validityTime = 1, timeUnit = TimeUnit.DAYS, value = 8)
    fun loadNewsListWithTag(
        @Query("pos") position: String?,
        @Query("cate_id") tabId: String?,
        @Query("limit") limit: Int,
        @Query("from") from: String?,
        @Query("report_position") reportPosition: String?,
        @Query("tag_id") tag_id: String?,
    ): Call<ApiResponse<PageData5<InfoItem>>>

    // 分页加载资讯评论
    @GET("post/floor?desc=1")
    fun loadFloor(
        @Query("pid") pid: String,
        @Query("tid") tid: String,
        @Query("pos") pos: String?
    ): Call<ApiResponse<PostFloor>>

    /**
     * 统一分页数据接口
     */
    @GET
    fun loadUrlPage(
        @Url url: String,
        @Query("fid") fid: String?,
        @Query("tid") tid: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("desc") desc: String?,
        @Query("o") o: String?,
        @Query("pos") pos: String?
    ): Call<ApiResponse<PostList>>

    // 帖子详情
    @GET("topic/topic_get")
    @CacheStrategy(value = 8, validityTime = 1, timeUnit = TimeUnit.DAYS)
    fun getTopic(@QueryMap params: Map<String, String>?): Call<PostDetail>

    // =====================================================================================
    // 用户关系
    // =====================================================================================

    // 添加好友
    @GET("user/friend_add")
    fun addFriend(
        @Query("f_uid") f_uid: String?
    ): Call<BaseResponse>

    /**
     * 添加收藏
     */
    @GET("favorite/add")
    fun addFavorite(@Query("o_id") oId: String, @Query("type") type: Int): Call<BaseResponse>

    /**
     * 帖子戳一戳
     */
    @GET("post/admire_post")
    fun admirePost(
        @Query("tid") tid: String?,
        @Query("pid") pid: String?
    ): Call<BaseResponse>

    /**
     * 解封
     */
    @GET("manage/unban")
    fun unbanUser(
        @Query("fid") fid: String?,
        @Query("uid") uid: String?,
        @Query("reason") reason: String?
    ): Call<BaseResponse>

    /**
     * The leading slash makes Retrofit resolve this path from the host root instead of below the
     * base URL's path. All three base URLs here end at the root, so the resulting address is the
     * same either way. This call pairs with admireTopic, which takes the same tid.
     */
    @GET("/topic/unadmire")
    fun unadmireTopic(@Query("tid") tid: String?): Call<BaseResponse>

    /**
     * Returns the good-answer status as data inside ApiResponse, whereas setGoodAnswer reports
     * only through BaseResponse. Both methods take pid before tid.
     */
    @GET("topic/check_good_answer")
    fun checkGoodAnswer(@Query("pid") pid: String?, @Query("tid") tid: String?): Call<ApiResponse<GoodAnswerStatus>>

    /**
     * tid is non-null here, so the query parameter is always present. The share channel data comes
     * back as ShareInfo from the share module.
     */
    @GET("Topic/topicShareChannel")
    fun getTopicShareChannel(@Query("tid") tid: String): Call<ApiResponse<ShareInfo>>

    /**
     * 帖子删除
     */
    @GET("post/post_del")
    fun deletePost(@Query("tid") tid: String?, @Query("pid") pid: String?): Call<BaseResponse>

    /**
     * Uses the same root-relative form as unadmireTopic. If tid is null, the query is dropped and
     * the request goes out with no topic id.
     */
    @GET("/topic/admire")
    fun admireTopic(@Query("tid") tid: String?): Call<BaseResponse>

    /**
     * Marks floor pid of topic tid as the good answer. It yields only a BaseResponse, so the
     * updated status is not returned by this call.
     */
    @GET("topic/set_good_answer")
    fun setGoodAnswer(@Query("pid") pid: String?, @Query("tid") tid: String?): Call<BaseResponse>

    /**
     * 获取帖子详情（bigpostFine）
     */
    @GET("post/bigpostFine?floorDesc=1")
    fun getBigPostFine(@Query("tid") tid: String): Call<ApiResponse<BigPostFine>>

    /**
     * 获取帖子详情+回复列表
     */
    @GET("post/bigpost?floorDesc=1&desc=1")
    fun getBigPost(@Query("tid") tid: String, @Query("pos") pos: String?): Call<ApiResponse<BigPost>>

    /**
     * 获取帖子详情
     */
    @GET("/topic/topic_get")
    @CacheStrategy(value = 8, validityTime = 10, timeUnit = TimeUnit.MINUTES)
    fun getTopicDetail(@Query("tid") tid: String?): Call<ApiResponse<TopicDetail>>

    /**
     * 获取资讯详情详情
     */
    @GET("information/info")
    @CacheStrategy(value = 8, validityTime = 5, timeUnit = TimeUnit.MINUTES)
    fun getInfo(@Query("info_tid") tid: String?, @Query("from") from: String?): Call<ApiResponse<DetailBundle>>

    /**
     * Takes the same info_tid key as getInfo but has no CacheStrategy, while getInfo's details
     * carry a five-minute validity.
     */
    @GET("/information/recommendStuff")
    fun getRecommendStuff(@Query("info_tid") tid: String?): Call<ApiResponse<CIDetailRecommendModel>>

    /**
     * Both filters are optional: a null tagId or select_id is left out of the query. The tags come
     * back as a list of SelectTagItem.
     */
    @GET("WheelNum/topBanner")
    fun getTopBanner(
        @Query("tag_id") tagId: String?,
        @Query("select_id") select_id: String?
    ): Call<ApiResponse<List<SelectTagItem>>>

    /**
     * 根据tid获取资讯信息
     */
    @GET("information/get_bytid")
    fun getInfoByTid(@Query("tid") tid: String?): Call<InfoResponse>

    /**
     * 根据id获取资讯分类
     */
    @GET("information/getInfoCateById")
    fun getInfoCategoryById(@Query("id") id: String?): Call<ApiResponse<List<CategoryItem>>>
}
