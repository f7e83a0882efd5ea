package com.dratetia.libraries.clforum.api;

import com.dratetia.libraries.clforum.model.detail.TopicDetail;
import com.dratetia.support.cldata.HOST;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.forum.JsonToReplyMe;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The community server's calls of the information reply list (InformationReplyActivity): the
 * topic, its replies page by page, likes on the topic and on a reply, deleting a reply (the
 * author's own, or a manager's with a ban) and lifting a ban.
 */
@HOST(dynamicHostKey = "dratetia_https",
        releaseUrl = "https://community.dratetia.com/",
        preUrl = "http://communitypre.dratetia.com/",
        testUrl = "http://community-test.dratetia.com/",
        signMethod = 1)
public interface ReportService {

    @GET("topic/topic_get")
    Call<TopicDetail.Result> getTopic(@Query("tid") String tid);

    /** pos: where the page starts, null for the first page. */
    @GET("topic/replies")
    Call<JsonToReplyMe> getReplies(@Query("tid") String tid, @Query("pos") String pos, @Query("limit") int limit);

    @GET("topic/admire")
    Call<JsonBaseResult> admireTopic(@Query("tid") String tid);

    @GET("topic/unadmire")
    Call<JsonBaseResult> unadmireTopic(@Query("tid") String tid);

    @GET("post/admire_post")
    Call<JsonBaseResult> admire(@Query("tid") String tid, @Query("pid") String pid);

    @GET("post/unadmire_post")
    Call<JsonBaseResult> cancelAdmire(@Query("tid") String tid, @Query("pid") String pid);

    /** A manager's deletion: ban 1 also closes the author into the black room. */
    @GET("manage/delete_reply")
    Call<JsonBaseResult> deleteReply(@Query("tid") String tid, @Query("pid") String pid,
                                     @Query("ban") int ban, @Query("reason") String reason);

    @GET("post/post_del")
    Call<JsonBaseResult> deleteOwnReply(@Query("tid") String tid, @Query("pid") String pid);

    @GET("manage/unban")
    Call<JsonBaseResult> unbanUser(@Query("fid") String fid, @Query("uid") String uid, @Query("reason") String reason);
}
