/*
 * Declares the forum requests in two styles that share one host. The abstract methods are Retrofit
 * calls built from the HOST annotation; each maps its arguments to query or form fields and
 * returns a Call of the named model. The static helpers build their URL with
 * LegacyRequests.url(ForumApi.class, path). Most pack their arguments with LegacyRequests.params
 * as key and value pairs, some also name a result model and a cache key, and each returns a
 * RequestHandle. Static interface methods are not inherited by implementations, so callers always
 * write ForumApi.name(...).
 */
package cn.branonex.dratetia.api;

import cn.branonex.dratetia.model.chelunbar.JsonForumListModel;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.chelunbar.JsonCreateModel;
import cn.branonex.dratetia.model.chelunbar.JsonHostForumListModel;
import cn.branonex.dratetia.model.chelunbar.JsonUserListModel;
import cn.branonex.dratetia.model.chelunhui.JsonHotChelunhuiMapModel;
import cn.branonex.dratetia.model.chelunhui.JsonMyDratetiaHuiListModel2;
import cn.branonex.dratetia.model.common.JsonShareRet;
import cn.branonex.dratetia.model.discovery.JsonNearbyFriendsUserIds;
import cn.branonex.dratetia.model.forum.AdmireModel;
import cn.branonex.dratetia.model.forum.JsonAddForumNumRangeModel;
import cn.branonex.dratetia.model.forum.JsonCheckForum;
import cn.branonex.dratetia.model.forum.JsonCheckMemeber;
import cn.branonex.dratetia.model.forum.JsonCommentPresident;
import cn.branonex.dratetia.model.forum.JsonForumListTopic;
import cn.branonex.dratetia.model.forum.JsonForumModel;
import cn.branonex.dratetia.model.forum.JsonConnectForumList;
import cn.branonex.dratetia.model.forum.JsonForumNumCategoryList;
import cn.branonex.dratetia.model.forum.JsonPermissionList;
import cn.branonex.dratetia.model.forum.JsonToJoinBar;
import cn.branonex.dratetia.model.forum.JsonToUserList;
import cn.branonex.dratetia.model.forum.JsonZanPersonList;
import cn.branonex.dratetia.model.forum.JsonUsedForumNumUserList;
import cn.branonex.dratetia.model.forum.TieZiResultJson;
import cn.branonex.dratetia.model.forum.json.JsonTagResult;
import cn.branonex.dratetia.model.forum.json.JsonVipCarInfo;
import cn.branonex.dratetia.model.friends.JsonFriendsList;
import cn.branonex.dratetia.model.friends.JsonUserMapModel;
import cn.branonex.dratetia.model.message.JsonForumMsgModel;
import cn.branonex.dratetia.model.message.JsonRookieActionListModel;

import com.android.volley.a.VolleyListener;
import com.dratetia.support.cldata.HOST;

import android.content.Context;

import com.client.http.cache.CacheResult;
import com.client.http.core.cache.CacheEntry;
import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.Call;

/**
 * Same host key, URLs and signMethod as AuthUserApi and ChatApi. Paths that include a fixed
 * start=0 send it alongside the caller's pos on every page. getForumInfo, joinForum, quitForum,
 * getForumMembers and moveTopic each exist both as a Retrofit method returning a Call and as a
 * static helper returning a RequestHandle. Java tells each pair apart by its parameter list.
 */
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
    Call<JsonHostForumListModel> getHostCategoryForums(@Query("pos") String pos);

    /**
     * 根据分类获取车友会
     *
     * @param cid   分类
     * @param pos   偏移
     * @param limit 拉取数量
     */
    @GET("forum/forum_list_by_category?start=0")
    Call<JsonForumListTopic> getForumListByCategory(@Query("cid") String cid, @Query("pos") String pos, @Query("limit") int limit);

    /**
     * 获取车友会信息
     */
    @GET("forum/info")
    Call<JsonForumModel> getForumInfo(@Query("fid") String fid);

    /**
     * 搜索车友会
     */
    @GET("forum/search_forum")
    Call<JsonCreateModel> searchForums(@QueryMap Map<String, String> options);

    /**
     * 检测车友会名称
     */
    @GET("forum/check_forum")
    Call<JsonCheckForum> checkForum(@Query("forum_name") String forum_name);

    /**
     * 申请加入车友会
     */
    @GET("forum/join_apply")
    Call<JsonBaseResult> applyToJoinForum(@QueryMap Map<String, String> options);

    /**
     * 获取等待审核的会员列表
     */
    @GET("forum/join_apply_users")
    Call<JsonCheckMemeber> getJoinApplyUsers(@QueryMap Map<String, String> option);

    /**
     * 加入车友会
     */
    @GET("forum/forum_join")
    Call<JsonToJoinBar> joinForum(@Query("fid") String fid);

    /**
     * 获取用户的车友会
     */
    @GET("forum/get_forums")
    Call<JsonMyDratetiaHuiListModel2> getForums(@Query("uid") String uid);

    /**
     * 获取车友会成员
     */
    @GET("forum/member")
    Call<JsonToUserList> getForumMembers(@QueryMap Map<String, String> option);

    /**
     * 查找车友会成员
     */
    @GET("forum/find_member")
    Call<JsonUserListModel> findMembers(@QueryMap Map<String, String> option);

    /**
     * 发布车友会公告
     */
    @GET("manage/forum_notify")
    Call<JsonBaseResult> sendForumNotify(@QueryMap Map<String, String> option);


    /**
     * 获取点赞列表
     */
    @GET("topic/get_admire_list")
    Call<JsonZanPersonList> getAdmireList(@QueryMap Map<String, String> option);

    /**
     * 审核入会申请
     */
    @GET("manage/check_apply_user")
    Call<JsonBaseResult> checkApplyUser(@QueryMap Map<String, String> option);

    /**
     * 修改车友会介绍
     */
    @FormUrlEncoded
    @POST("manage/forum_intro")
    Call<JsonBaseResult> updateForumIntro(@FieldMap Map<String, String> option);

    /**
     * 对话题点赞
     */
    @GET("topic/admire")
    Call<AdmireModel> getTopicAdmire(@Query("tid") String tid);

    /**
     * 分享页面打点接口
     */
    @GET("topic/shared")
    Call<JsonShareRet> reportShare(@QueryMap Map<String, String> option);

    /**
     * 取消点赞
     */
    @GET("topic/unadmire")
    Call<JsonBaseResult> unadmireTopic(@Query("tid") String tid);

    /**
     * Retrofit counterpart of the static moveTopic further down, using the same manage/topic_move
     * path and the same fid, tid and reason keys, sent as a GET.
     */
    @GET("manage/topic_move")
    Call<JsonBaseResult> moveTopic(@Query("fid") String fid,
                                  @Query("tid") String tid,
                                  @Query("reason") String reason);

    /**
     * 退出车友会
     */
    @GET("forum/forum_quit")
    Call<JsonBaseResult> quitForum(@Query("fid")String forumID);

    /**
     * 获取车主信息
     */
    @GET("forum_no/card_info")
    Call<JsonVipCarInfo> getCardInfo(@Query("fid") String fid, @Query("uid") String uid);

    // The static request helpers the screens call (ForumApi.getForumInfo(context, fid, ...)):
    // each sends its parameters to a path on this interface's host through LegacyRequests and
    // tells the callback; those given a screen keep the request under it for cancelRequests.

    /** This host's base URL in the environment of the first use; pages on it are opened by URL. */
    String API_BASE_URL = LegacyRequests.url(ForumApi.class, "");

    /**
     * cancelRequests and cancel are identical aliases: both forward the context unchanged to
     * LegacyRequests.cancel.
     */
    static void cancelRequests(Context context) {
        LegacyRequests.cancel(context);
    }

    static void cancel(Context context) {
        LegacyRequests.cancel(context);
    }

    /**
     * readCache, getCache and getCached all forward the same type, key and age limit to
     * LegacyRequests.readCache and return its CacheResult unchanged.
     */
    static <T> CacheResult<T> readCache(Class<T> type, String cacheKey, long maxAgeMillis) {
        return LegacyRequests.readCache(type, cacheKey, maxAgeMillis);
    }

    /**
     * Members of an interface are public anyway, so the explicit public modifier here changes
     * nothing compared with its two aliases.
     */
    public static <T> CacheResult<T> getCache(Class<T> type, String cacheKey, long maxAgeMillis) {
        return LegacyRequests.readCache(type, cacheKey, maxAgeMillis);
    }

    static <T> CacheResult<T> getCached(Class<T> type, String cacheKey, long maxAgeMillis) {
        return LegacyRequests.readCache(type, cacheKey, maxAgeMillis);
    }

    /**
     * Differs from the three aliases above by calling LegacyRequests.loadCache and returning a
     * CacheEntry rather than a CacheResult.
     */
    static <T> CacheEntry<T> loadCache(Class<T> type, String cacheKey, long maxAgeMillis) {
        return LegacyRequests.loadCache(type, cacheKey, maxAgeMillis);
    }

    // uploads: the file goes under the field the caller names; a missing file is not sent

    private static void checkExists(File file) throws FileNotFoundException {
        // File.isFile is false both for a missing path and for a directory, so either case throws
        // FileNotFoundException carrying the path before any request is built.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
    }

    /**
     * The check runs first, so a missing file reaches the caller as the declared
     * FileNotFoundException with no handle returned. Otherwise type is sent as a parameter and the
     * file goes under the caller's field name to upload/image.
     */
    static RequestHandle uploadImage(File file, JsonHttpCallback<?> callback, String field, int type) throws FileNotFoundException {
        checkExists(file);
        return LegacyRequests.upload(LegacyRequests.url(ForumApi.class, "upload/image"),
                LegacyRequests.params("type", type), field, file, callback);
    }

    /**
     * The stream variant has no existence check and declares no exception. It reads the whole
     * stream through LegacyRequests.read and sends the bytes under the given field with the fixed
     * file name image.jpg. The Volley listener is adapted through LegacyRequests.volley.
     */
    static <T> RequestHandle uploadImage(InputStream in, VolleyListener<T> callback, String field, int type) {
        try {
            return LegacyRequests.upload(LegacyRequests.url(ForumApi.class, "upload/image"),
                    LegacyRequests.params("type", type), field, "image.jpg", LegacyRequests.read(in),
                    LegacyRequests.volley(callback));
        } catch (IOException e) {
            // On a read failure the IOException is passed to the constructor of
            // com.android.volley.u, that object is handed to callback.a, and null is returned in
            // place of a handle. Callers must therefore allow for a null RequestHandle.
            callback.a(new com.android.volley.u(e));
            return null;
        }
    }

    /**
     * Same existence check as the file form of uploadImage. The duration goes as sec, a long, and
     * the file always goes under the field voice to upload/voice.
     */
    static RequestHandle uploadVoice(long seconds, File file, JsonHttpCallback<?> callback) throws FileNotFoundException {
        checkExists(file);
        return LegacyRequests.upload(LegacyRequests.url(ForumApi.class, "upload/voice"),
                LegacyRequests.params("sec", seconds), "voice", file, callback);
    }

    // forums

    /** The answer is kept under "cache_base_key_bar_info" + fid, where the screens read it back. */
    static RequestHandle getForumInfo(Context context, String fid, String uid, JsonHttpCallback<?> callback) {
        // Unlike the Retrofit getForumInfo, this also sends uid and names JsonForumModel plus a
        // per-forum cache key. The id is appended with no separator, so fid "42" gives the key
        // "cache_base_key_bar_info42".
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "forum/info"),
                LegacyRequests.params("fid", fid, "uid", uid), JsonForumModel.class, "cache_base_key_bar_info" + fid, callback);
    }

    /**
     * Delegates to getForumInfo with a null uid, so it shares that helper's path, model and cache
     * key.
     */
    static RequestHandle requestForumInfo(Context context, String fid, String token, JsonHttpCallback<?> callback) {
        return getForumInfo(context, fid, null, callback);
    }

    /**
     * Static counterpart of the Retrofit joinForum, tied to the context. It uses the five-argument
     * get with null before the callback, where getForumInfo's six-argument form names a model and
     * a cache key.
     */
    static RequestHandle joinForum(Context context, String fid, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "forum/forum_join"),
                LegacyRequests.params("fid", fid), null, callback);
    }

    /**
     * Same shape as joinForum, sent to forum/forum_quit, and matching the Retrofit quitForum's
     * path and fid key.
     */
    static RequestHandle quitForum(Context context, String fid, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "forum/forum_quit"),
                LegacyRequests.params("fid", fid), null, callback);
    }

    /**
     * Uses the six-argument get, naming JsonConnectForumList as the model but passing null for the
     * cache key.
     */
    static RequestHandle requestConnectForums(Context context, String fid, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "forum/connect_forums"),
                LegacyRequests.params("fid", fid), JsonConnectForumList.class, null, callback);
    }

    /**
     * Alias of requestConnectForums with identical arguments.
     */
    static RequestHandle getConnectForums(Context context, String fid, JsonHttpCallback<?> callback) {
        return requestConnectForums(context, fid, callback);
    }

    /**
     * POST with no context that reads JsonBaseResult. forums goes as one string the caller has
     * already formatted and is not run through LegacyRequests.json, unlike power in
     * setSonManagerPower.
     */
    static RequestHandle updateConnectForums(String fid, String forums, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(LegacyRequests.url(ForumApi.class, "manage/connect_forums"),
                LegacyRequests.params("fid", fid, "forums", forums), JsonBaseResult.class, callback);
    }

    /** The answer is kept under "cache_key_chelunhui_hot". */
    static RequestHandle getHotDratetiaHui(Context context, int pos, JsonHttpCallback<?> callback) {
        // pos is an int here, whereas most paged helpers take it as an Object. The cache key does
        // not include pos, so page 0 and page 3 are requested with the same key.
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "forum/hot"),
                LegacyRequests.params("pos", pos), JsonHotChelunhuiMapModel.class, "cache_key_chelunhui_hot", callback);
    }

    /**
     * imgUrl is sent under the logo key beside name, and this POST form names no model class.
     */
    static RequestHandle createDratetiaHui(Context context, String name, String imgUrl, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(context, LegacyRequests.url(ForumApi.class, "forum/create"),
                LegacyRequests.params("name", name, "logo", imgUrl), callback);
    }

    /**
     * Reads one entry from forum/creating_info, using the five-argument get with null before the
     * callback, as joinForum does.
     */
    static RequestHandle getCreatingDratetiaHui(Context context, String fid, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "forum/creating_info"),
                LegacyRequests.params("fid", fid), null, callback);
    }

    /**
     * Pages forum/creating_supporters by limit and pos; pos is an Object passed to params
     * unchanged.
     */
    static RequestHandle getWeiChatSupporters(Context context, String fid, int limit, Object pos, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "forum/creating_supporters"),
                LegacyRequests.params("fid", fid, "limit", limit, "pos", pos), null, callback);
    }

    /** type 0: forums still being created, 1: forums. */
    static RequestHandle searchForum(Context context, String keyword, int limit, Object pos, int type, JsonHttpCallback<?> callback) {
        // The model follows type. A value of 0 reads the answer as
        // JsonCreatingDratetiaHuiListPagingModel, and any other value, such as 1 or 2, reads it as
        // JsonCreateModel. type is also sent to the server, and the Retrofit searchForums hits the
        // same path with a caller-built map instead.
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "forum/search_forum"),
                LegacyRequests.params("keyword", keyword, "limit", limit, "pos", pos, "type", type),
                type == 0 ? cn.branonex.dratetia.model.chelunhui.JsonCreatingDratetiaHuiListPagingModel.class : JsonCreateModel.class,
                null, callback);
    }

    /**
     * Same path and parameters as getUserForumList, but it uses the five-argument get with null
     * before the callback instead of naming JsonForumListModel. The Retrofit getForums sends only
     * uid to this path.
     */
    static RequestHandle getUserForums(Context context, String uid, int limit, Object pos, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "forum/get_forums"),
                LegacyRequests.params("uid", uid, "limit", limit, "pos", pos), null, callback);
    }

    /**
     * The six-argument twin of getUserForums, naming JsonForumListModel with a null cache key.
     */
    static RequestHandle getUserForumList(Context context, String uid, int limit, Object pos, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "forum/get_forums"),
                LegacyRequests.params("uid", uid, "limit", limit, "pos", pos), JsonForumListModel.class, null, callback);
    }

    /**
     * Alias of getUserForums, not of getUserForumList.
     */
    static RequestHandle loadForumList(Context context, String uid, int limit, Object pos, JsonHttpCallback<?> callback) {
        return getUserForums(context, uid, limit, pos, callback);
    }

    /** The members' list whose untyped caller casts the answer to JsonToUserList. */
    static RequestHandle getForumMembers(String fid, int limit, Object pos, JsonHttpCallback<?> callback) {
        // start is fixed at 0 here and the answer is read as JsonToUserList. The overload below
        // takes start from the caller and names no model class, while both send limit and pos the
        // same way.
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum/member"),
                LegacyRequests.params("fid", fid, "start", 0, "limit", limit, "pos", pos), JsonToUserList.class, callback);
    }

    /**
     * Caller-chosen start, with no model class; getMemberList is an alias of this overload.
     */
    static RequestHandle getForumMembers(String fid, int start, int limit, Object pos, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum/member"),
                LegacyRequests.params("fid", fid, "start", start, "limit", limit, "pos", pos), callback);
    }

    static RequestHandle getMemberList(String fid, int start, int limit, Object pos, JsonHttpCallback<?> callback) {
        return getForumMembers(fid, start, limit, pos, callback);
    }

    /**
     * pos comes before limit in this parameter list, unlike getNewMembers and getActionUserList,
     * although the keys sent are the same.
     */
    static RequestHandle getJiaYouUsers(String fid, Object pos, int limit, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum/jiayou_users"),
                LegacyRequests.params("fid", fid, "pos", pos, "limit", limit), callback);
    }

    /** The forum's newest members, a page of limit after the cursor pos. */
    static RequestHandle getNewMembers(String fid, int limit, Object pos, JsonHttpCallback<?> callback) {
        // Reads the answer as JsonFriendsList, the same model getActionUserList uses.
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum/new_members"),
                LegacyRequests.params("fid", fid, "limit", limit, "pos", pos), JsonFriendsList.class, callback);
    }

    /** Greets the given members (uids joined by commas) with the greeting of that number. */
    static RequestHandle sayHiToMembers(String fid, String uids, int greeting, JsonHttpCallback<?> callback) {
        // uids travel as one string and the greeting goes under the type key. For example,
        // greeting 2 for members 7 and 9 sends uids "7,9" and type 2.
        return LegacyRequests.post(LegacyRequests.url(ForumApi.class, "forum/say_hi"),
                LegacyRequests.params("fid", fid, "uids", uids, "type", greeting), JsonBaseResult.class, callback);
    }

    /** The help tip the server has for the user, as its message. */
    static RequestHandle getHelpInfo(JsonHttpCallback<?> callback) {
        // Passes null for the parameters, so the request carries no parameters of its own, and
        // reads JsonBaseResult.
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "user/help_info"), null, JsonBaseResult.class, callback);
    }

    /**
     * type is an Object passed to params unchanged, sent together with fid, limit and pos.
     */
    static RequestHandle getActionUserList(Object type, String fid, int limit, Object pos, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum/action_users"),
                LegacyRequests.params("type", type, "fid", fid, "limit", limit, "pos", pos), JsonFriendsList.class, callback);
    }

    /**
     * Takes no parameters and reads JsonRookieActionListModel.
     */
    static RequestHandle getRookieActionList(JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum/rookie_actions"), null,
                JsonRookieActionListModel.class, callback);
    }

    // president, vice chairmen and managers

    static RequestHandle getCandidateList(String fid, int start, int limit, JsonHttpCallback<?> callback) {
        // Offset paging by start and limit with no pos cursor, unlike most lists in this
        // interface.
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum/candidates"),
                LegacyRequests.params("fid", fid, "start", start, "limit", limit), callback);
    }

    /**
     * type is a String here, while applyHandle sends its type as an int; both reach the server
     * under the same type key.
     */
    static RequestHandle checkApplyMaster(String fid, String type, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum/apply_master"),
                LegacyRequests.params("fid", fid, "type", type), callback);
    }

    /**
     * Sends only fid to forum/quit_candidate, with no model class named.
     */
    static RequestHandle quitCandidate(String fid, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum/quit_candidate"),
                LegacyRequests.params("fid", fid), callback);
    }

    /**
     * Context-tied read with JsonCommentPresident as the model and a null cache key.
     */
    static RequestHandle getPresident(Context context, String fid, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "forum/president"),
                LegacyRequests.params("fid", fid), JsonCommentPresident.class, null, callback);
    }

    /**
     * Sends type as an int to manage/apply_handle and reads the plain base result.
     */
    static RequestHandle applyHandle(String fid, int type, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "manage/apply_handle"),
                LegacyRequests.params("fid", fid, "type", type), JsonBaseResult.class, callback);
    }

    /**
     * Sends fid, the target uid and an int action, and reads JsonBaseResult.
     */
    static RequestHandle votePresident(String fid, String uid, int action, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum/vote_president"),
                LegacyRequests.params("fid", fid, "uid", uid, "action", action), JsonBaseResult.class, callback);
    }

    /**
     * Sends fid and type to manage/resign as a GET with no model class.
     */
    static RequestHandle checkResignManager(String fid, int type, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "manage/resign"),
                LegacyRequests.params("fid", fid, "type", type), callback);
    }

    static RequestHandle getViceChairmen(String fid, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum/vice_chairmen"),
                LegacyRequests.params("fid", fid), callback);
    }

    /**
     * A GET tied to the context, with null before the callback as in joinForum.
     */
    static RequestHandle removeViceChairman(Context context, String fid, String uid, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "manage/remove_vice_chairman"),
                LegacyRequests.params("fid", fid, "uid", uid), null, callback);
    }

    /** The answer is kept under "cache_key_forum_permission_key" + fid. */
    static RequestHandle getPermissionList(String fid, JsonHttpCallback<?> callback) {
        // Passes a null context while still naming a model and a per-forum cache key; fid "42"
        // gives "cache_key_forum_permission_key42".
        return LegacyRequests.get(null, LegacyRequests.url(ForumApi.class, "manage/permission_list"),
                LegacyRequests.params("fid", fid), JsonPermissionList.class, "cache_key_forum_permission_key" + fid, callback);
    }

    /**
     * power passes through LegacyRequests.json before it is placed under the power key, as the
     * numbers do in deleteForumNums.
     */
    static RequestHandle setSonManagerPower(Context context, String fid, String uid, Object power, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(context, LegacyRequests.url(ForumApi.class, "manage/set_power"),
                LegacyRequests.params("fid", fid, "uid", uid, "power", LegacyRequests.json(power)), JsonBaseResult.class, callback);
    }

    /**
     * A context-tied POST; type is sent as an int and no model class is named.
     */
    static RequestHandle updateJoinLimit(Context context, String fid, int type, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(context, LegacyRequests.url(ForumApi.class, "manage/join_limit"),
                LegacyRequests.params("fid", fid, "type", type), callback);
    }

    /**
     * Reads forum/tags by fid, with no model class named.
     */
    static RequestHandle getForumTags(String fid, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum/tags"),
                LegacyRequests.params("fid", fid), callback);
    }

    /**
     * tags goes as one caller-formatted string, and the answer is read as JsonTagResult rather
     * than the base result most writes use.
     */
    static RequestHandle updateTags(String fid, String tags, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(LegacyRequests.url(ForumApi.class, "manage/update_tags"),
                LegacyRequests.params("fid", fid, "tags", tags), JsonTagResult.class, callback);
    }

    /**
     * The caller's map is passed through as the form, so its keys must be the server's field
     * names; no model class is named.
     */
    static RequestHandle updateForumPicture(Map<String, String> params, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(LegacyRequests.url(ForumApi.class, "manage/forum_picture"), params, callback);
    }

    /**
     * postMemberRequest and postDefectRequest both pass the caller's map unchanged and read
     * JsonBaseResult; only the path differs.
     */
    static RequestHandle postMemberRequest(Map<String, String> params, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(LegacyRequests.url(ForumApi.class, "forum/member_request"), params,
                JsonBaseResult.class, callback);
    }

    static RequestHandle postDefectRequest(Map<String, String> params, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(LegacyRequests.url(ForumApi.class, "forum/defect_request"), params,
                JsonBaseResult.class, callback);
    }

    /**
     * type and extra are Objects passed to params unchanged, and reason goes as a plain string.
     */
    static RequestHandle postExitRequest(String fid, String token, Object type, String reason, Object extra,
                             JsonHttpCallback<?> callback) {
        return LegacyRequests.post(LegacyRequests.url(ForumApi.class, "forum/exit_request"),
                LegacyRequests.params("fid", fid, "type", type, "reason", reason, "extra", extra),
                JsonBaseResult.class, callback);
    }

    /**
     * Pages manage/group_messages by limit and pos and reads JsonForumMsgModel.
     */
    static RequestHandle getGroupSentMessages(String fid, int limit, Object pos, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "manage/group_messages"),
                LegacyRequests.params("fid", fid, "limit", limit, "pos", pos),
                JsonForumMsgModel.class, callback);
    }

    // forum numbers

    static RequestHandle getForumNumCategories(String fid, JsonHttpCallback<?> callback) {
        // Reads the forum-number categories for fid as JsonForumNumCategoryList.
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum_no/categories"),
                LegacyRequests.params("fid", fid), JsonForumNumCategoryList.class, callback);
    }

    /**
     * money is an Object sent under the money key, alongside limit and pos paging.
     */
    static RequestHandle getForumNumList(String fid, Object money, int limit, Object pos, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum_no/list"),
                LegacyRequests.params("fid", fid, "money", money, "limit", limit, "pos", pos), callback);
    }

    /**
     * Sends both start and pos together with limit.
     */
    static RequestHandle getForumNumRequests(String fid, int start, int limit, Object pos, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum_no/requests"),
                LegacyRequests.params("fid", fid, "start", start, "limit", limit, "pos", pos), callback);
    }

    /**
     * type, limit and pos go with fid, and the answer is read as JsonUsedForumNumUserList.
     */
    static RequestHandle getUsedForumNumUsers(String fid, int type, int limit, Object pos, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum_no/used_users"),
                LegacyRequests.params("fid", fid, "type", type, "limit", limit, "pos", pos),
                JsonUsedForumNumUserList.class, callback);
    }

    static RequestHandle searchForumNums(String fid, String keyword, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum_no/search"),
                LegacyRequests.params("fid", fid, "keyword", keyword), callback);
    }

    /**
     * Reads forum_no/prefix by fid with no model class named.
     */
    static RequestHandle getPrefixAndLength(String fid, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum_no/prefix"),
                LegacyRequests.params("fid", fid), callback);
    }

    /**
     * Writes forum_no/set_prefix from a caller-built map, so the keys and values are the caller's
     * to get right.
     */
    static RequestHandle setForumNumPrefix(Map<String, String> params, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(LegacyRequests.url(ForumApi.class, "forum_no/set_prefix"), params, callback);
    }

    /** One number or a range; the answer (a range's counts) is read as the range's model for both. */
    static RequestHandle addForumNums(Map<String, String> params, JsonHttpCallback<?> callback) {
        // The caller's map decides whether one number or a range is added; this method does not
        // look inside it.
        return LegacyRequests.post(LegacyRequests.url(ForumApi.class, "forum_no/add"), params,
                JsonAddForumNumRangeModel.class, callback);
    }

    /** The numbers go as a JSON list. */
    static RequestHandle deleteForumNums(String fid, List<?> numbers, JsonHttpCallback<?> callback) {
        // numbers may hold any element type. A list such as 1001 and 1002 passes through
        // LegacyRequests.json and is sent under nos.
        return LegacyRequests.post(LegacyRequests.url(ForumApi.class, "forum_no/delete"),
                LegacyRequests.params("fid", fid, "nos", LegacyRequests.json(numbers)), callback);
    }

    // ranks

    static RequestHandle getForumRank(JsonHttpCallback<?> callback) {
        // No parameters: null is passed in place of the params map.
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum/rank"), null, callback);
    }

    /**
     * getUserRank and getMyRank send the same fid and differ only in their path.
     */
    static RequestHandle getUserRank(String fid, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum/user_rank"),
                LegacyRequests.params("fid", fid), callback);
    }

    static RequestHandle getMyRank(String fid, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum/my_rank"),
                LegacyRequests.params("fid", fid), callback);
    }

    // topics and replies

    static RequestHandle fetchTopics(String fid, int start, int limit, Object pos, Object classify, Object tag,
                         JsonHttpCallback<?> callback, int selectType) {
        // The callback comes before selectType in the parameter list, and selectType is sent as
        // select_type. classify and tag are Objects passed to params unchanged.
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum/topics"),
                LegacyRequests.params("fid", fid, "start", start, "limit", limit, "pos", pos,
                        "classify", classify, "tag", tag, "select_type", selectType), callback);
    }

    /**
     * Uses the same paging keys as fetchTopics but goes to forum/topic_list, sends type and order
     * as ints and reads TieZiResultJson. Here too the callback precedes the last argument.
     */
    static RequestHandle getTopicList(String fid, int start, int limit, Object pos, int type, Object tag,
                          JsonHttpCallback<?> callback, int order) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "forum/topic_list"),
                LegacyRequests.params("fid", fid, "start", start, "limit", limit, "pos", pos, "type", type,
                        "tag", tag, "order", order), TieZiResultJson.class, callback);
    }

    /**
     * Sends feature_id, pos, tid and limit and reads TieZiResultJson.
     */
    static RequestHandle getFeatureTopics(String featureId, Object pos, String tid, int limit, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "topic/feature_topics"),
                LegacyRequests.params("feature_id", featureId, "pos", pos, "tid", tid, "limit", limit), TieZiResultJson.class, callback);
    }

    /**
     * tids is sent as one string; the context and cache key are both null.
     */
    static RequestHandle getTopicsByTids(String tids, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(null, LegacyRequests.url(ForumApi.class, "topic/by_tids"),
                LegacyRequests.params("tids", tids), TieZiResultJson.class, null, callback);
    }

    /**
     * Null context and null cache key, as in getTopicsByTids.
     */
    static RequestHandle getUserKernelTopics(String uid, int limit, Object pos, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(null, LegacyRequests.url(ForumApi.class, "topic/user_kernel"),
                LegacyRequests.params("uid", uid, "limit", limit, "pos", pos), TieZiResultJson.class, null, callback);
    }

    /** The answer is kept under ParamUtils.encode(tid), where the topic screen reads it back. */
    static RequestHandle loadTopic(Context context, String tid, int start, int limit, JsonHttpCallback<?> callback) {
        // start and limit are sent with tid, and the answer is read as JsonToSingleTieModel.
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "topic/get"),
                LegacyRequests.params("tid", tid, "start", start, "limit", limit),
                cn.branonex.dratetia.model.forum.JsonToSingleTieModel.class, ParamUtils.encode(tid), callback);
    }

    /**
     * Takes eleven arguments, with the callback second to last and order last. fid, pos, sort, uid
     * and order are Objects passed to params unchanged, and no model class is named.
     */
    static RequestHandle loadReplies(Context context, Object fid, String tid, int page, int limit, Object pos, Object sort,
                         String keyword, Object uid, JsonHttpCallback<?> callback, Object order) {
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "topic/replies"),
                LegacyRequests.params("fid", fid, "tid", tid, "page", page, "limit", limit, "pos", pos,
                        "sort", sort, "keyword", keyword, "uid", uid, "order", order), null, callback);
    }

    /**
     * Three values pass through LegacyRequests.json before sending: draftExtra as extra, images as
     * imgs and atFriend as at_friend. voicePath goes as a plain string under voice, and the answer
     * is read as JsonToTopics.
     */
    static RequestHandle submitTopic(Context context, String uid, Object draftExtra, String fid, String title, String content,
                         Object images, Object tabId, Object tagId, String voicePath, Object pub, Object atFriend,
                         JsonHttpCallback<?> callback) {
        return LegacyRequests.post(context, LegacyRequests.url(ForumApi.class, "topic/send"),
                LegacyRequests.params("uid", uid, "extra", LegacyRequests.json(draftExtra), "fid", fid,
                        "title", title, "content", content, "imgs", LegacyRequests.json(images), "tab_id", tabId,
                        "tag_id", tagId, "voice", voicePath, "pub", pub, "at_friend", LegacyRequests.json(atFriend)),
                cn.branonex.dratetia.model.forum.JsonToTopics.class, callback);
    }

    /**
     * Posts to the same topic/reply path as sendReply, but sends uid and omits fid and voice_flag.
     * quote is passed unchanged, and images and atFriend are JSON-encoded.
     */
    static RequestHandle replyTopic(Context context, String uid, String tid, String content, Object quote, Object images,
                        String voicePath, Object atFriend, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(context, LegacyRequests.url(ForumApi.class, "topic/reply"),
                LegacyRequests.params("uid", uid, "tid", tid, "content", content, "quote", quote,
                        "imgs", LegacyRequests.json(images), "voice", voicePath,
                        "at_friend", LegacyRequests.json(atFriend)),
                cn.branonex.dratetia.model.forum.JsonReplyResult.class, callback);
    }

    /**
     * Unlike submitTopic, at_friend takes atJson unchanged, while images and extra still pass
     * through LegacyRequests.json. voicePath and hasSound are Objects.
     */
    static RequestHandle editTopic(String fid, String tid, String title, String content, Object images, Object voicePath,
                       String atJson, Object extra, Object hasSound, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(LegacyRequests.url(ForumApi.class, "topic/edit"),
                LegacyRequests.params("fid", fid, "tid", tid, "title", title, "content", content,
                        "imgs", LegacyRequests.json(images), "voice", voicePath, "at_friend", atJson,
                        "extra", LegacyRequests.json(extra), "has_sound", hasSound), callback);
    }

    /**
     * Volley-listener variant of topic/reply. pid goes under quote, fid and voice_flag are added,
     * only images is JSON-encoded and atUsers is sent as a string. The listener is adapted with
     * LegacyRequests.volley.
     */
    static <T> RequestHandle sendReply(Context context, String tid, String pid, String fid, String voiceFlag, Object images,
                           String voicePath, String content, String atUsers, VolleyListener<T> callback) {
        return LegacyRequests.post(context, LegacyRequests.url(ForumApi.class, "topic/reply"),
                LegacyRequests.params("tid", tid, "quote", pid, "fid", fid, "voice_flag", voiceFlag,
                        "imgs", LegacyRequests.json(images), "voice", voicePath, "content", content,
                        "at_friend", atUsers), LegacyRequests.volley(callback));
    }

    /** Admires the topic; the answer is an AdmireModel. */
    static RequestHandle admire(Context context, String tid, JsonHttpCallback<?> callback) {
        // Same path as the Retrofit getTopicAdmire, with a null cache key.
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "topic/admire"),
                LegacyRequests.params("tid", tid), AdmireModel.class, null, callback);
    }

    /** pid: the reply admired; null admires the topic. */
    static RequestHandle admire(Context context, String pid, String tid, JsonHttpCallback<?> callback) {
        // Unlike the three-argument form, this passes null before the callback instead of naming
        // AdmireModel. Note that pid precedes tid in the parameter list.
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "topic/admire"),
                LegacyRequests.params("tid", tid, "pid", pid), null, callback);
    }

    static RequestHandle cancelAdmire(Context context, String tid, JsonHttpCallback<?> callback) {
        // Passes a null pid, the topic-level form, matching the three-argument admire.
        return cancelAdmire(context, null, tid, callback);
    }

    static RequestHandle cancelAdmire(Context context, String pid, String tid, JsonHttpCallback<?> callback) {
        // Reads JsonBaseResult with a null cache key; tid is put first in params even though pid
        // precedes it in the parameter list.
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "topic/unadmire"),
                LegacyRequests.params("tid", tid, "pid", pid), JsonBaseResult.class, null, callback);
    }

    static RequestHandle admireImage(String token, String imageId, JsonHttpCallback<?> callback) {
        // Sends imgid to topic/admire_image. CommunityApi's admirePost uses the same imgid key but
        // goes to post/admire on its own host.
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "topic/admire_image"),
                LegacyRequests.params("imgid", imageId), cn.branonex.dratetia.model.JsonBaseResult.class, callback);
    }

    /**
     * Sends imgid to topic/unadmire_image and reads the base result.
     */
    static RequestHandle cancelAdmireImage(String imageId, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "topic/unadmire_image"),
                LegacyRequests.params("imgid", imageId), cn.branonex.dratetia.model.JsonBaseResult.class, callback);
    }

    /**
     * Reads one image's details by imgid as JsonImageModel.
     */
    static RequestHandle getImageInfo(String imageId, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "topic/image_info"),
                LegacyRequests.params("imgid", imageId), cn.branonex.dratetia.model.message.JsonImageModel.class, callback);
    }

    static RequestHandle getImageAdmireUsers(String imageId, int start, int limit, Object pos, JsonHttpCallback<?> callback) {
        // Pages by start, limit and pos together and reads JsonUserListModel, the same model the
        // Retrofit findMembers returns.
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "topic/image_admire_users"),
                LegacyRequests.params("imgid", imageId, "start", start, "limit", limit, "pos", pos),
                cn.branonex.dratetia.model.chelunbar.JsonUserListModel.class, callback);
    }

    /**
     * Context-tied GET of pid and tid, read as JsonBaseResult with a null cache key.
     */
    static RequestHandle adoptAnswer(Context context, String pid, String tid, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "topic/adopt_answer"),
                LegacyRequests.params("pid", pid, "tid", tid), JsonBaseResult.class, null, callback);
    }

    static RequestHandle reportTopic(String fid, String tid, Object pid, int type, int floor, JsonHttpCallback<?> callback) {
        // Both this and reportPost send to topic/report. This one types fid and tid as Strings and
        // sends pid, while reportPost takes Objects and sends uid instead of pid; both send floor
        // as an int.
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "topic/report"),
                LegacyRequests.params("fid", fid, "tid", tid, "pid", pid, "type", type, "floor", floor), callback);
    }

    static RequestHandle reportPost(Object tid, Object fid, Object uid, Object type, int floor, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "topic/report"),
                LegacyRequests.params("tid", tid, "fid", fid, "uid", uid, "type", type, "floor", floor), callback);
    }

    static RequestHandle reportReply(Context context, String pid, String tid, JsonHttpCallback<?> callback) {
        // reportReply and cancelReport send the same pid and tid pair to topic/report_reply and
        // topic/cancel_report respectively.
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "topic/report_reply"),
                LegacyRequests.params("pid", pid, "tid", tid), JsonBaseResult.class, null, callback);
    }

    static RequestHandle cancelReport(Context context, String pid, String tid, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "topic/cancel_report"),
                LegacyRequests.params("pid", pid, "tid", tid), JsonBaseResult.class, null, callback);
    }

    static RequestHandle reportGroup(Object groupId, int type, JsonHttpCallback<?> callback) {
        // groupId is sent under the gid key, and type as an int.
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "report/group"),
                LegacyRequests.params("gid", groupId, "type", type), callback);
    }

    // managing topics, replies and members

    static RequestHandle deleteReply(Context context, String tid, String pid, JsonHttpCallback<?> callback) {
        // Passes null for both ban and reason, which differs from deleteReplyOnly's explicit ban
        // of 0.
        return deleteReply(context, tid, pid, null, null, callback);
    }

    /** ban: also closes the author into the black room; reason: the reason shown to the author. */
    static RequestHandle deleteReply(Context context, String tid, String pid, Object ban, String reason,
                         JsonHttpCallback<?> callback) {
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "manage/delete_reply"),
                LegacyRequests.params("tid", tid, "pid", pid, "ban", ban, "reason", reason), JsonBaseResult.class, null, callback);
    }

    static RequestHandle deleteReplyOnly(Context context, String tid, String pid, JsonHttpCallback<?> callback) {
        // Sends ban as the integer 0 rather than null, with a null reason.
        return deleteReply(context, tid, pid, 0, null, callback);
    }

    /** type 0 deletes the reply, 1 also bans its author. */
    static RequestHandle manageReply(Context context, String tid, String pid, int type, String reason,
                         JsonHttpCallback<?> callback) {
        // Goes to a separate path, manage/reply, choosing the action by the type int rather than
        // by ban; no model class is named.
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "manage/reply"),
                LegacyRequests.params("tid", tid, "pid", pid, "type", type, "reason", reason), null, callback);
    }

    static RequestHandle deleteTopic(Context context, String tid, String reason, Object freeze, JsonHttpCallback<?> callback) {
        // freeze is an Object passed to params unchanged beside tid and reason.
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "manage/delete_topic"),
                LegacyRequests.params("tid", tid, "reason", reason, "freeze", freeze), JsonBaseResult.class, null, callback);
    }

    static RequestHandle topTopic(Context context, String tid, Object time, Object reason, JsonHttpCallback<?> callback) {
        // time and reason are Objects; cancelTopTopic below sends only tid and reason to
        // manage/untop_topic.
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "manage/top_topic"),
                LegacyRequests.params("tid", tid, "time", time, "reason", reason), JsonBaseResult.class, null, callback);
    }

    static RequestHandle cancelTopTopic(Context context, String tid, Object reason, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "manage/untop_topic"),
                LegacyRequests.params("tid", tid, "reason", reason), JsonBaseResult.class, null, callback);
    }

    /**
     * setEssenceTopic, cancelEssenceTopic, lockTopic and unlockTopic share one shape: a
     * context-tied GET of tid and reason, read as JsonBaseResult with a null cache key.
     */
    static RequestHandle setEssenceTopic(Context context, String tid, Object reason, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "manage/essence_topic"),
                LegacyRequests.params("tid", tid, "reason", reason), JsonBaseResult.class, null, callback);
    }

    static RequestHandle cancelEssenceTopic(Context context, String tid, Object reason, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "manage/unessence_topic"),
                LegacyRequests.params("tid", tid, "reason", reason), JsonBaseResult.class, null, callback);
    }

    static RequestHandle lockTopic(Context context, String tid, String reason, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "manage/lock_topic"),
                LegacyRequests.params("tid", tid, "reason", reason), JsonBaseResult.class, null, callback);
    }

    static RequestHandle unlockTopic(Context context, String tid, String reason, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "manage/unlock_topic"),
                LegacyRequests.params("tid", tid, "reason", reason), JsonBaseResult.class, null, callback);
    }

    static RequestHandle recommendTopic(Context context, String tid, String fid, JsonHttpCallback<?> callback) {
        // Sends tid together with fid to manage/recommend_topic.
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "manage/recommend_topic"),
                LegacyRequests.params("tid", tid, "fid", fid), JsonBaseResult.class, null, callback);
    }

    static RequestHandle moveTopic(String token, String fid, String tid, String reason, JsonHttpCallback<?> callback) {
        // Unlike the Retrofit moveTopic, this helper takes a callback, names no model class and is
        // not tied to a context.
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "manage/topic_move"),
                LegacyRequests.params("fid", fid, "tid", tid, "reason", reason), callback);
    }

    static RequestHandle banUser(Context context, String uid, String fid, String reason, JsonHttpCallback<?> callback) {
        // banUser and unbanUser send uid, fid and reason to manage/ban_user and manage/unban_user
        // with the same shape.
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "manage/ban_user"),
                LegacyRequests.params("uid", uid, "fid", fid, "reason", reason), JsonBaseResult.class, null, callback);
    }

    static RequestHandle unbanUser(Context context, String uid, String fid, String reason, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "manage/unban_user"),
                LegacyRequests.params("uid", uid, "fid", fid, "reason", reason), JsonBaseResult.class, null, callback);
    }

    // users

    static RequestHandle followUser(String uid, Object source, JsonHttpCallback<?> callback) {
        // source is an Object passed to params unchanged; unfollowUser below sends only uid.
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "user/follow"),
                LegacyRequests.params("uid", uid, "source", source), callback);
    }

    static RequestHandle unfollowUser(String uid, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "user/unfollow"),
                LegacyRequests.params("uid", uid), callback);
    }

    static RequestHandle getNearbyUserIds(Map<String, String> params, JsonHttpCallback<?> callback, boolean refresh) {
        // Copies the caller's map so that adding refresh leaves the original unchanged. The
        // LinkedHashMap keeps the caller's key order, and a null map throws NullPointerException
        // here.
        Map<String, String> all = new java.util.LinkedHashMap<>(params);
        // refresh is put after the copy, so it replaces any refresh key the caller supplied, as
        // the string "1" or "0".
        all.put("refresh", refresh ? "1" : "0");
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "user/nearby_ids"), all,
                JsonNearbyFriendsUserIds.class, callback);
    }

    /**
     * Here refresh goes to params as the int 1 or 0, whereas getNearbyUserIds writes the strings
     * "1" and "0" into its map.
     */
    static RequestHandle getUserInfoMap(boolean refresh, String uids, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "user/info_map"),
                LegacyRequests.params("uids", uids, "refresh", refresh ? 1 : 0),
                JsonUserMapModel.class, callback);
    }

    static RequestHandle addCarType(String carType, Object id, JsonHttpCallback<?> callback) {
        // id is an Object passed to params unchanged, beside car_type.
        return LegacyRequests.post(LegacyRequests.url(ForumApi.class, "user/add_car_type"),
                LegacyRequests.params("car_type", carType, "id", id), JsonBaseResult.class, callback);
    }

    static RequestHandle completeTask(String carNumber, JsonHttpCallback<?> callback) {
        // The car number goes under the carno key.
        return LegacyRequests.get(LegacyRequests.url(ForumApi.class, "task/complete"),
                LegacyRequests.params("carno", carNumber), callback);
    }

    // nearby parking lots and gas stations

    static RequestHandle getNearbyParking(Context context, int start, int limit, double lat, double lng,
                              JsonHttpCallback<?> callback) {
        // Offset paging by start and limit around the given coordinates. lat and lng are doubles
        // boxed into params, and the answer is read as JsonParkingListModel.
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "nearby/parking"),
                LegacyRequests.params("start", start, "limit", limit, "lat", lat, "lng", lng),
                cn.branonex.dratetia.model.discovery.JsonParkingListModel.class, null, callback);
    }

    static RequestHandle getNearbyGasstations(Context context, int limit, double lat, double lng, JsonHttpCallback<?> callback) {
        // Takes only limit, with no start or pos, and reads JsonGasstationListModel.
        return LegacyRequests.get(context, LegacyRequests.url(ForumApi.class, "nearby/gasstation"),
                LegacyRequests.params("limit", limit, "lat", lat, "lng", lng),
                cn.branonex.dratetia.model.discovery.JsonGasstationListModel.class, null, callback);
    }

    /** type: what is wrong (closed, position, price); a position of -1 is left out. */
    static RequestHandle submitParkingCorrection(String id, int type, Object price, double lat, double lng,
                                     JsonHttpCallback<?> callback) {
        // Each coordinate is tested on its own, so lat -1 with lng 116.4 sends null for lat but
        // keeps 116.4 for lng. The conditional yields a boxed Double, so the null is never
        // unboxed.
        return LegacyRequests.post(LegacyRequests.url(ForumApi.class, "nearby/parking_correct"),
                LegacyRequests.params("id", id, "type", type, "price", price,
                        "lat", lat == -1 ? null : lat, "lng", lng == -1 ? null : lng), JsonBaseResult.class, callback);
    }

    static RequestHandle submitGasstationCorrection(String id, int type, Object price, double lat, double lng,
                                        JsonHttpCallback<?> callback) {
        // Same correction fields and -1 handling as submitParkingCorrection, sent to
        // nearby/gasstation_correct.
        return LegacyRequests.post(LegacyRequests.url(ForumApi.class, "nearby/gasstation_correct"),
                LegacyRequests.params("id", id, "type", type, "price", price,
                        "lat", lat == -1 ? null : lat, "lng", lng == -1 ? null : lng), JsonBaseResult.class, callback);
    }

    static RequestHandle submitComment(String targetId, int score, String content, Object images, JsonHttpCallback<?> callback) {
        // score is an int, and images pass through LegacyRequests.json as imgs.
        return LegacyRequests.post(LegacyRequests.url(ForumApi.class, "nearby/comment"),
                LegacyRequests.params("target_id", targetId, "score", score, "content", content,
                        "imgs", LegacyRequests.json(images)), JsonBaseResult.class, callback);
    }

    static RequestHandle submitSecondaryComment(String targetId, int score, String content, Object images,
                                    JsonHttpCallback<?> callback) {
        // Same fields as submitComment, sent to nearby/secondary_comment.
        return LegacyRequests.post(LegacyRequests.url(ForumApi.class, "nearby/secondary_comment"),
                LegacyRequests.params("target_id", targetId, "score", score, "content", content,
                        "imgs", LegacyRequests.json(images)), JsonBaseResult.class, callback);
    }
}
