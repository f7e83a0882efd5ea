package cn.branonex.dratetia.api;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.chelunbar.JsonCreateModel;
import cn.branonex.dratetia.model.chelunbar.JsonHostForumListModel;
import cn.branonex.dratetia.model.chelunbar.JsonUserListModel;
import cn.branonex.dratetia.model.chelunhui.JsonMyDratetiaHuiListModel2;
import cn.branonex.dratetia.model.common.JsonShareRet;
import cn.branonex.dratetia.model.forum.AdmireModel;
import cn.branonex.dratetia.model.forum.JsonCheckForum;
import cn.branonex.dratetia.model.forum.JsonCheckMemeber;
import cn.branonex.dratetia.model.forum.JsonForumListTopic;
import cn.branonex.dratetia.model.forum.JsonForumModel;
import cn.branonex.dratetia.model.forum.JsonToJoinBar;
import cn.branonex.dratetia.model.forum.JsonToUserList;
import cn.branonex.dratetia.model.forum.JsonZanPersonList;
import cn.branonex.dratetia.model.forum.json.JsonVipCarInfo;

import com.dratetia.support.cldata.HOST;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

@HOST(
        dynamicHostKey = "dratetia_https",
        releaseUrl = "https://forum.api.example/",
        testUrl = "http://social-test.api.example/",
        preUrl = "http://forum-pre.api.example/",
        signMethod = 1
)
public interface ForumApi {

    /**
     * 获取车友会列表
     *
     * @param pos 翻页位置
     */
    @GET("forum/get_host_category?start=0")
    h.b<JsonHostForumListModel> getHostCategoryForums(@Query("pos") String pos);

    /**
     * 根据分类获取车友会
     *
     * @param cid   分类
     * @param pos   偏移
     * @param limit 拉取数量
     */
    @GET("forum/forum_list_by_category?start=0")
    h.b<JsonForumListTopic> getForumListByCategory(@Query("cid") String cid, @Query("pos") String pos, @Query("limit") int limit);

    /**
     * 获取车友会信息
     */
    @GET("forum/info")
    h.b<JsonForumModel> getForumInfo(@Query("fid") String fid);

    /**
     * 搜索车友会
     */
    @GET("forum/search_forum")
    h.b<JsonCreateModel> searchForums(@QueryMap Map<String, String> options);

    /**
     * 检测车友会名称
     */
    @GET("forum/check_forum")
    h.b<JsonCheckForum> checkForum(@Query("forum_name") String forum_name);

    /**
     * 申请加入车友会
     */
    @GET("forum/join_apply")
    h.b<JsonBaseResult> applyToJoinForum(@QueryMap Map<String, String> options);

    /**
     * 获取等待审核的会员列表
     */
    @GET("forum/join_apply_users")
    h.b<JsonCheckMemeber> getJoinApplyUsers(@QueryMap Map<String, String> option);

    /**
     * 加入车友会
     */
    @GET("forum/forum_join")
    h.b<JsonToJoinBar> joinForum(@Query("fid") String fid);

    /**
     * 获取用户的车友会
     */
    @GET("forum/get_forums")
    h.b<JsonMyDratetiaHuiListModel2> getForums(@Query("uid") String uid);

    /**
     * 获取车友会成员
     */
    @GET("forum/member")
    h.b<JsonToUserList> getForumMembers(@QueryMap Map<String, String> option);

    /**
     * 查找车友会成员
     */
    @GET("forum/find_member")
    h.b<JsonUserListModel> findMembers(@QueryMap Map<String, String> option);

    /**
     * 发布车友会公告
     */
    @GET("manage/forum_notify")
    h.b<JsonBaseResult> sendForumNotify(@QueryMap Map<String, String> option);


    /**
     * 获取点赞列表
     */
    @GET("topic/get_admire_list")
    h.b<JsonZanPersonList> getAdmireList(@QueryMap Map<String, String> option);

    /**
     * 审核入会申请
     */
    @GET("manage/check_apply_user")
    h.b<JsonBaseResult> checkApplyUser(@QueryMap Map<String, String> option);

    /**
     * 修改车友会介绍
     */
    @FormUrlEncoded
    @POST("manage/forum_intro")
    h.b<JsonBaseResult> updateForumIntro(@FieldMap Map<String, String> option);

    /**
     * 对话题点赞
     */
    @GET("topic/admire")
    h.b<AdmireModel> getTopicAdmire(@Query("tid") String tid);

    /**
     * 分享页面打点接口
     */
    @GET("topic/shared")
    h.b<JsonShareRet> reportShare(@QueryMap Map<String, String> option);

    /**
     * 取消点赞
     */
    @GET("topic/unadmire")
    h.b<JsonBaseResult> unadmireTopic(@Query("tid") String tid);

    /**
     * Sends fid, tid and reason as GET query parameters. The reason text is URL-encoded, and a
     * null reason is dropped from the query.
     */
    @GET("manage/topic_move")
    h.b<JsonBaseResult> moveTopic(@Query("fid") String fid,
                                  @Query("tid") String tid,
                                  @Query("reason") String reason);

    /**
     * 退出车友会
     */
    @GET("forum/forum_quit")
    h.b<JsonBaseResult> quitForum(@Query("fid")String forumID);

    /**
     * 获取车主信息
     */
    @GET("forum_no/card_info")
    h.b<JsonVipCarInfo> getCardInfo(@Query("fid") String fid, @Query("uid") String uid);

}
