/*
 * Declares Retrofit GET endpoints for the message centre. There are two paging styles. The at-me,
 * post-admire and vote lists take a single pos cursor and return JsonGlobalResult wrappers. The
 * system, forum, remind and push lists take a free-form query map and return their own model
 * types. fetchNotifyIndex and fetchPushIndex both decode to JsonSysMsgModel, but only
 * fetchNotifyIndex carries CacheStrategy(8).
 */
package cn.branonex.dratetia.api;

import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.PageData2;
import cn.branonex.dratetia.model.message.AdmirePostMsgModel;
import cn.branonex.dratetia.model.message.AtMeModel;
import cn.branonex.dratetia.model.message.JsonForumMsgModel;
import cn.branonex.dratetia.model.message.JsonReplyMeMsgModel;
import cn.branonex.dratetia.model.message.JsonSysMsgModel;
import cn.branonex.dratetia.model.message.JsonVoteMe;

import com.dratetia.support.cldata.HOST;
import com.dratetia.support.cldata.cache.CacheStrategy;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.Call;

/**
 * Same host key and release, pre and test URLs as IdentityApi and TaskApi, with signMethod 1.
 */
@HOST(dynamicHostKey = "dratetia_https",
        releaseUrl = "https://forum.example/",
        preUrl = "http://forum-pre.example/",
        testUrl = "http://forum-test.example/",
        signMethod = 1)
public interface NotifyApi {

    /**
     * 系统通知
     */
    @CacheStrategy(8)
    @GET("notify/index")
    Call<JsonSysMsgModel> fetchNotifyIndex(@QueryMap Map<String, String> params);

    /**
     * 车友圈消息
     */
    @GET("notify/my_forum_notify")
    Call<JsonForumMsgModel> fetchForumMsgs(@QueryMap Map<String, String> params);

    /**
     * 有人@我
     */
    @GET("notify/at_me")
    Call<JsonGlobalResult<PageData2<AtMeModel>>> fetchAtMeMsgs(@Query("pos") String pos);

    /**
     * 主题赞
     */
    @GET("notify/post_admire")
    Call<JsonGlobalResult<AdmirePostMsgModel>> fetchAdmireMsgs(@Query("pos") String pos);

    /**
     * 投票消息
     */
    @GET("notify/notify_vote")
    Call<JsonGlobalResult<JsonVoteMe>> fetchVoteMsgs(@Query("pos") String pos);

    /**
     * 查看消息、提醒消息
     */
    @GET("notify/remind")
    Call<JsonReplyMeMsgModel> fetchRemindMsgs(@QueryMap Map<String, String> params);

    /**
     * 消息中心推送接口
     */
    @GET("notify/push_index")
    Call<JsonSysMsgModel> fetchPushIndex(@QueryMap Map<String, String> params);
}
