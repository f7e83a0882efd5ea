/*
 * Declares the community requests the app makes through Retrofit: home flow, banners and tabs,
 * question lists and ranks, live rooms, likes, notices, gifts and user settings. Each method maps
 * its arguments to query or form fields and returns a Call whose body the converter turns into the
 * named model, either wrapped in JsonGlobalResult or as a dedicated result type. Paged lists take
 * a pos cursor, mostly a String handed back from the previous page, plus a limit. Several methods
 * carry a CacheStrategy annotation, and those that set validityTime give either 10 minutes or 1
 * day.
 */
package cn.branonex.dratetia.api;

import androidx.annotation.Nullable;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.PageData;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.activity.PassCodeModel;
import cn.branonex.dratetia.model.chelunhui.JsonMyDratetiaHuiListModel;
import cn.branonex.dratetia.model.common.CommonGiftModel;
import cn.branonex.dratetia.model.common.JsonCity;
import cn.branonex.dratetia.model.discovery.DiscoveryModel;
import cn.branonex.dratetia.model.emoji.JsonCheckEmoji;
import cn.branonex.dratetia.model.forum.ForumHomeHeadModel;
import cn.branonex.dratetia.model.forum.ForumTabModel;
import cn.branonex.dratetia.model.forum.HomeDiscoverFlowModel;
import cn.branonex.dratetia.model.forum.HomeMainTabModel;
import cn.branonex.dratetia.model.forum.JsonAttentionStream;
import cn.branonex.dratetia.model.profile.QuestionTagModel;
import cn.branonex.dratetia.model.forum.TieZiListModel;
import cn.branonex.dratetia.model.forum.TieZiResultJson;
import cn.branonex.dratetia.model.friends.JsonFollowingUidList;
import cn.branonex.dratetia.model.friends.JsonNewFansCountModel;
import cn.branonex.dratetia.model.information.InfoAlbumModel;
import cn.branonex.dratetia.model.live.LiveModel;
import cn.branonex.dratetia.model.live.LiveStatusModel;
import cn.branonex.dratetia.model.main.JsonCarwords;
import cn.branonex.dratetia.model.main.MainAblumBannerModel;
import cn.branonex.dratetia.model.main.MainActiveModel;
import cn.branonex.dratetia.model.main.fornew.MainBannerModel;
import cn.branonex.dratetia.model.message.JsonAdmireMeMsgModel;
import cn.branonex.dratetia.model.message.JsonAdmireUserModel;
import cn.branonex.dratetia.model.message.JsonMsgCountModel;
import cn.branonex.dratetia.model.message.JsonQuestionMsg;
import cn.branonex.dratetia.model.profile.JsonBeiZhuMap;
import cn.branonex.dratetia.model.profile.JsonCarCategory;
import cn.branonex.dratetia.model.profile.QuestionTopicModel;
import cn.branonex.dratetia.model.question.JsonNewCarBanner;
import cn.branonex.dratetia.model.question.JsonNewCarRank;
import cn.branonex.dratetia.model.question.QuestionBannerModel;
import cn.branonex.dratetia.model.question.QuestionLabelModel;
import cn.branonex.dratetia.model.question.QuestionRankModel;
import cn.branonex.dratetia.model.task.JsonTaskComplete;
import cn.branonex.dratetia.module.baojia.model.CarVoteListModel;

import com.dratetia.support.cldata.HOST;
import com.dratetia.support.cldata.cache.CacheStrategy;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.Call;

/**
 * This HOST shares the key, test URL and signMethod with ForumApi but has its own release and
 * pre-release URLs, so editing one annotation does not move the other interface. Paths starting
 * with a slash, such as those of getColumnBanner and confirmChangeChairman, resolve from the host
 * root under Retrofit's rules; the rest resolve relative to the base URL. getForumTabs marks fids
 * Nullable, and since Retrofit drops a query parameter whose value is null, passing null sends no
 * fids key at all.
 */
@HOST(
        dynamicHostKey = "dratetia_https",
        releaseUrl = "https://social.api.example/",
        testUrl = "http://social-test.api.example/",
        preUrl = "http://social-pre.api.example/",
        signMethod = 1
)
public interface CommunityApi {

    /**
     * 获取城市列表
     */
    @GET("common/area")
    Call<JsonCity> getAreas();

    /**
     * 根据邀请码获取活动信息
     */
    @GET("activity/invite_activity")
    Call<JsonGlobalResult<PassCodeModel>> getInviteActivity(@Query("invite_code") String inviteCode);

    /**
     * 获取首页顶部菜单数据
     */
    @GET("Homepage/getCommunityTop")
    Call<JsonGlobalResult<ForumHomeHeadModel>> getCommunityTop();

    /**
     * 获取主页banner数据
     */
    @CacheStrategy(value = 8, validityTime = 1, timeUnit = TimeUnit.DAYS)
    @GET("banner/exposure_banner")
    Call<JsonGlobalResult<List<MainBannerModel>>> getExposureBanners(@Query("type") String type);

    /**
     * 获取首页专栏banner
     *
     * @param featureId 专栏id
     */
    @GET("/homepage/clColumnBanner")
    Call<MainAblumBannerModel> getColumnBanner(@Query("feature_id") String featureId);

    /**
     * 获取首页列表数据
     *
     * @param page    页码
     * @param isFirst 首页时传1
     */
    @GET("Homepage/home")
    Call<JsonGlobalResult<HomeDiscoverFlowModel>> getHomeFlow(@Query("page") int page, @Query("pos") int pos, @Query("is_first") int isFirst);

    /**
     * 获取关注流中新关注内容
     *
     * @param pos 页码
     */
    @GET("Homepage/getNewFollowContent")
    Call<JsonGlobalResult<JsonAttentionStream>> getNewFollowContent(@Query("pos") String pos);

    /**
     * 获取车型投票列表
     *
     * @param type 是否全部车型
     */
    @GET("topic/car_vote")
    Call<JsonGlobalResult<CarVoteListModel>> getCarVotes(@Query("pos") String pos, @Query("limit") int limit, @Query("is_all") int type, @Query("yc_series_id") String seriesId);

    /**
     * 获取当前登录用户的车友会
     */
    @GET("forum/my_forums_new")
    Call<JsonMyDratetiaHuiListModel> getMyForums();

    /**
     * 获取首页TAB
     */
    @GET("Homepage/getCommunityFlow")
    Call<JsonGlobalResult<List<HomeMainTabModel>>> getCommunityFlow();

    /**
     * 获取活动tab
     */
    @GET("home_tab/get_list")
    Call<JsonGlobalResult<List<MainActiveModel>>> getHomeTabs();

    /**
     * 获取首页ICON
     */
    @GET("Homepage/getIcon")
    Call<JsonGlobalResult<List<Object>>> getHomeIcons();

    /**
     * 获取论坛顶部tab
     */
    @GET("home_page/getTabs")
    Call<JsonGlobalResult<List<ForumTabModel>>> getForumTabs(@Nullable @Query("fids") String fids);

    /**
     * 确认是否接受会长转让
     */
    @GET("/forum/confirmChangeChairman")
    Call<JsonBaseResult> confirmChangeChairman(@Query("fid") String fid, @Query("is_ok") int isOk, @Query("notify_id") String notifyId);

    /**
     * 获取专栏话题列表
     *
     * @param featureId 专栏id
     * @param pos       起拉点
     * @param limit     拉取数量
     */
    @CacheStrategy(value = 8, validityTime = 10, timeUnit = TimeUnit.MINUTES)
    @GET("topic/feature_topics_by_day")
    Call<JsonGlobalResult<TieZiListModel>> getFeatureTopicsByDay(@Query("feature_id") String featureId,
                                                                 @Query("pos") String pos, @Query("limit") int limit);

    /**
     * 获取我的实时讨论列表
     *
     * @param limit 限制数
     * @param pos   起拉点或翻页偏移量
     */
    @CacheStrategy(value = 8, validityTime = 10, timeUnit = TimeUnit.MINUTES)
    @GET("topic/my_ask")
    Call<TieZiResultJson> getMyAskTopics(@Query("limit") int limit, @Query("pos") String pos);

    /**
     * @param limit 拉取数量
     * @param type  类型
     * @param pos   起拉位置
     */
    @CacheStrategy(value = 8, validityTime = 10, timeUnit = TimeUnit.MINUTES)
    @GET("topic/get_ask_topic")
    Call<TieZiResultJson> getAskTopics(@Query("limit") int limit, @Query("type") int type, @Query("pos") String pos);

    /**
     * 获取车问标签
     *
     * @param time 最后更新时间
     */
    @GET("Common/getOfficialTags")
    Call<QuestionTagModel> getOfficialTags(@Query("uptime") long time);


    /**
     * 按类型获取车问列表
     */
    @CacheStrategy(value = 8, validityTime = 10, timeUnit = TimeUnit.MINUTES)
    @GET("TopicAsk/GetByType")
    Call<TieZiResultJson> getTopicsByType(@Query("type") int type, @Query("pos") String offset, @Query("limit") int limit);

    /**
     * 获取专题下车问列表
     */
    @CacheStrategy(value = 8, validityTime = 10, timeUnit = TimeUnit.MINUTES)
    @GET("TopicAsk/GetByType")
    Call<TieZiResultJson> getTopicsByTypeTagged(@Query("type") int type, @Query("tag_id") String tag_id, @Query("pos") String offset, @Query("limit") int limit);

    /**
     * getTopicsByType and getTopicsByTypeTagged share the TopicAsk/GetByType path and differ only
     * by the extra tag_id. This variant calls GetByTypeNew instead, carries no cache annotation
     * and maps to QuestionTopicModel; a null tagId is left out of its query. In the same way,
     * getQuestionRank and getNewCarRank below hit the same GetRank path, one keyed by type and the
     * other by pos, each with its own result model.
     */
    @GET("TopicAsk/GetByTypeNew")
    Call<QuestionTopicModel> getTopicsByTypeNew(@Query("type") int type, @Query("pos") String pos, @Query("limit") int limit, @Query("tag_id") String tagId);

    /**
     * 获取车问排行
     */
    @CacheStrategy(value = 2, validityTime = 10, timeUnit = TimeUnit.MINUTES)
    @GET("TopicAsk/GetRank")
    Call<QuestionRankModel> getQuestionRank(@Query("type") int type);

    /**
     * 获取车问列表
     */
    @CacheStrategy(value = 2, validityTime = 10, timeUnit = TimeUnit.MINUTES)
    @GET("topic/get_ask_list")
    Call<TieZiResultJson> getAskList(@Query("type") int type, @Query("pos") String offset, @Query("tag") String tag);

    /**
     * 获取用户的回答列表
     */
    @GET("TopicAsk/my_answer")
    Call<QuestionTopicModel> getMyAnswers(@Query("uid") String uid, @Query("pos") String pos, @Query("limit") int limit);

    /**
     * 获取用户话题列表
     *
     * @param city_name 所在城市
     */
    @GET("topic/friend")
    Call<JsonGlobalResult<TieZiListModel>> getNearbyFriendTopics(@Query("limit") String limit, @Query("pos") String pos,
                                                                @Query("city_name") String city_name, @Query("city_code") String city_code,
                                                                @Query("lat") String lat, @Query("lng") String lng);

    /**
     * 绑定微信登录
     */
    @FormUrlEncoded
    @POST("oauth/bind_weixin")
    Call<JsonBaseResult> bindWeixin(@FieldMap Map<String, String> options);

    /**
     * 获取@达人列表
     */
    @CacheStrategy(value = 2)
    @GET("at_daren/get_list")
    Call<JsonGlobalResult<PageData<UserInfo>>> getAtDarenList(@QueryMap Map<String, String> options);

    /**
     * 获取话题点赞通知
     */
    @CacheStrategy(value = 8, validityTime = 10, timeUnit = TimeUnit.MINUTES)
    @GET("notify/topic_admire")
    Call<JsonAdmireMeMsgModel> getTopicAdmireNotices(@Query("start") String start, @Query("limit") int limit, @Query("pos") String pos);

    /**
     * 获取用户点赞通知
     */
    @CacheStrategy(value = 8, validityTime = 10, timeUnit = TimeUnit.MINUTES)
    @GET("notify/user_admire")
    Call<JsonAdmireUserModel> getUserAdmireNotices(@Query("start") String start, @Query("limit") int limit, @Query("pos") String pos);

    /**
     * 获取好友备注名
     */
    @GET("user/friend_name")
    Call<JsonBeiZhuMap> getFriendNames();

    /**
     * 获取粉丝未读的数量
     */
    @GET("user/friend_unreads")
    Call<JsonNewFansCountModel> getFriendUnreads();

    /**
     * Studio直播详情
     */
    @GET("Studio/liveStatus")
    Call<JsonGlobalResult<LiveStatusModel>> getLiveStatus(@Query("live_id") String liveId);

    /**
     * Sends the given status for a live room and reads only the base result; it sits beside
     * getLiveStatus, getLiveTopics and publishLiveTopic, which are keyed by the same live_id.
     * Writes in this interface such as admirePost, saveUserInfo, shareGift and publishLiveTopic go
     * as GETs with query parameters. bindWeixin and getWechatBind are the only form-encoded POSTs
     * here.
     */
    @GET("Studio/liveAction")
    Call<JsonBaseResult> setLiveAction(@Query("live_id") String liveId, @Query("status") int status);

    /**
     * 获取直播房间列表
     */
    @GET("Studio/roomList")
    Call<JsonGlobalResult<List<InfoAlbumModel>>> getRoomList();

    /**
     * 获取直播信息流
     */
    @GET("Studio/liveTopics")
    Call<JsonGlobalResult<LiveModel>> getLiveTopics(@Query("live_id") String liveId, @Query("pos") String pos);

    /**
     * 发布直播贴
     */
    @GET("Studio/publishTopic")
    Call<JsonBaseResult> publishLiveTopic(@Query("live_id") String liveId, @Query("tid") String tid);

    /**
     * 获取我的回答消息
     */
    @CacheStrategy(value = 8, validityTime = 10, timeUnit = TimeUnit.MINUTES)
    @GET("topic/my_answer")
    Call<JsonQuestionMsg> getMyAnswerMsgs(@Query("limit") int limit, @Query("pos") String pos);

    /**
     * 获取社区消息数量
     */
    @GET("notify/notify_count")
    Call<JsonMsgCountModel> getNotifyCount();

    /**
     * 检测表情版本更新
     */
    @GET("imface/check_imface")
    Call<JsonCheckEmoji> checkEmoji(@Query("ids") String ids);

    /**
     * 获取车问新榜
     */
    @CacheStrategy(value = 2, validityTime = 10, timeUnit = TimeUnit.MINUTES)
    @GET("TopicAsk/GetRank")
    Call<JsonNewCarRank> getNewCarRank(@Query("pos") String pos);

    /**
     * 获取车问banner
     */
    @CacheStrategy(value = 2, validityTime = 10, timeUnit = TimeUnit.MINUTES)
    @GET("TopicAsk/GetCommonInfo")
    Call<JsonNewCarBanner> getQuestionCommonInfo();

    /**
     * 获取车问banner
     */
    @CacheStrategy(value = 2, validityTime = 10, timeUnit = TimeUnit.MINUTES)
    @GET("TopicAsk/GetIndex")
    Call<QuestionBannerModel> getQuestionBanners();

    /**
     * 获取车问标签
     */
    @CacheStrategy(value = 2, validityTime = 10, timeUnit = TimeUnit.MINUTES)
    @GET("Common/categoryTagIndex")
    Call<QuestionLabelModel> getCategoryTagIndex();

    /**
     * 获取车型列表
     */
    @GET("common/cartype")
    Call<JsonCarCategory> getCarTypes();

    /**
     * 获取车语
     */
    @CacheStrategy(value = 4, validityTime = 1, timeUnit = TimeUnit.DAYS)
    @GET("operate/carwords")
    Call<JsonCarwords> getCarwords();

    /**
     * 获取微信绑定信息
     */
    @FormUrlEncoded
    @POST("oauth/get_wechat_bind")
    Call<JsonObject> getWechatBind(@Field("wxappid") String appid);

    /**
     * 抽奖
     */
    @GET("gift/get_gift")
    Call<JsonGlobalResult<CommonGiftModel>> getGift(@Query("lottery_id") String lotteryId);

    /**
     * 抽奖分享成功
     */
    @GET("gift/share_gift")
    Call<JsonBaseResult> shareGift(@Query("lottery_id") String lotteryId);

    /**
     * 爱车发现
     */
    @CacheStrategy(value = 8, validityTime = 1, timeUnit = TimeUnit.DAYS)
    @GET("discovery/my")
    Call<JsonGlobalResult<List<DiscoveryModel>>> getMyDiscoveries();

    /**
     * 获取关注的人列表（给话题发布）
     */
    @GET("user/following_uids")
    Call<JsonFollowingUidList> getFollowingUids(@Query("uid") String uid);

    /**
     * 获取@达人首页列表
     */
    @CacheStrategy(8)
    @GET("at_daren/index")
    Call<JsonGlobalResult<PageData<UserInfo>>> getAtDarenIndex(@Query("fid") String fid);

    /**
     * 搜索@达人
     */
    @GET("at_daren/search")
    Call<JsonGlobalResult<PageData<UserInfo>>> searchAtDaren(@Query("key_word") String key_word, @Query("fid") String fid);

    /**
     * 保存用户信息
     */
    @GET("user/save_info")
    Call<JsonTaskComplete> saveUserInfo(@QueryMap Map<String, String> params);

    /**
     * 对帖子点赞
     */
    @GET("post/admire")
    Call<JsonBaseResult> admirePost(@Query("imgid") String imgid);

    /**
     * 取消对帖子的点赞
     */
    @GET("post/admire_undo")
    Call<JsonBaseResult> undoAdmirePost(@Query("imgid") String imgid);

}
