/*
 * Builds the chat-group requests on the forum host named by the class's HOST annotation, handing
 * each one to LegacyRequests with its path and parameters. Some calls pass a Gson type so the
 * answer arrives parsed as a group, member or result model, and the group, member-list and
 * recommendation calls also pass a cache key. Screens read those stored answers back through
 * getCache with the same key strings. Only the two member calls that take a Context keep their
 * handle under that Context, which is what cancelRequests cancels.
 */
package cn.branonex.dratetia.api;

import android.content.Context;
import android.text.TextUtils;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.JsonResultMap;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.chelunbar.JsonUserListModel;
import cn.branonex.dratetia.model.group.GroupNicks;
import cn.branonex.dratetia.model.group.JsonGroupListModel;
import cn.branonex.dratetia.model.group.JsonGroupModel;
import cn.branonex.dratetia.model.group.MemberModel;

import com.android.volley.a.VolleyListener;
import com.client.http.cache.CacheResult;
import com.google.gson.reflect.TypeToken;
import com.dratetia.support.cldata.HOST;
import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.List;
import java.util.Map;

/**
 * The chat groups' requests, on the forum host that the group screens' other requests use: each
 * sends its parameters to a path and tells the callback; the lists and details the screens show
 * first from the cache are kept under the keys they read back.
 */
@HOST(
        dynamicHostKey = "dratetia_https",
        releaseUrl = "https://forum.api.example/",
        testUrl = "http://social-test.api.example/",
        preUrl = "http://forum-pre.api.example/",
        signMethod = 1
)
public final class GroupApi {

    /**
     * Only static members, so nothing creates an instance.
     */
    private GroupApi() {
    }

    /**
     * The base URL comes from the HOST annotation on GroupApi in the current environment, with the
     * path appended, so "group/join" becomes that base plus "group/join"; changing the annotation
     * moves every path here at once.
     */
    private static String url(String path) {
        return LegacyRequests.url(GroupApi.class, path);
    }

    /**
     * Cancels only unfinished requests kept under this context. Among the methods here, only
     * getMembers(Context, ...) and getMembersInfo pass a context as the tag; the others pass none,
     * so their requests are never kept and this cannot reach them.
     */
    public static void cancelRequests(Context context) {
        LegacyRequests.cancel(context);
    }

    /**
     * Hands the type, key and age limit to the client's readCache; the key must be the same string
     * the request stored under, such as "cache_key_group_detail" followed by the group id.
     */
    public static <T> CacheResult<T> getCache(Class<T> type, String cacheKey, long maxAgeMillis) {
        return LegacyRequests.readCache(type, cacheKey, maxAgeMillis);
    }

    /** Kept under "cache_key_mygroups". */
    public static RequestHandle getMyGroups(JsonHttpCallback<?> callback) {
        // The answer is stored under the fixed key "cache_key_mygroups", the same for every
        // caller.
        return LegacyRequests.get(null, url("group/my"), null, "cache_key_mygroups", callback);
    }

    /** The same, told to a Volley-form callback. */
    public static <T> RequestHandle getMyGroups(VolleyListener<T> callback) {
        // The listener's own type argument decides how the answer is read. A JSONObject listener
        // gets the answer parsed again into an org.json object, and both a failed parse and a
        // failed request reach it as a Volley error.
        return getMyGroups(LegacyRequests.volley(callback));
    }

    /** A forum's groups, a page from the params' pos. */
    public static <T> RequestHandle getForumGroups(Map<String, String> params, VolleyListener<T> callback) {
        // The caller's map goes out as given, so null values are not filtered out the way params()
        // filters them.
        return LegacyRequests.get(url("group/forum_groups"), params, LegacyRequests.volley(callback));
    }

    /** Kept under "cache_key_recommend_groups". */
    public static RequestHandle getRecommendGroups(JsonHttpCallback<?> callback) {
        return LegacyRequests.get(null, url("group/recommend"), null, "cache_key_recommend_groups", callback);
    }

    public static RequestHandle getGroupList(String uid, JsonHttpCallback<?> callback) {
        // A null uid leaves the uid parameter out, because params() drops null values; the answer
        // is read as JsonGroupListModel.
        return LegacyRequests.get(url("group/list"), LegacyRequests.params("uid", uid), JsonGroupListModel.class, callback);
    }

    public static RequestHandle getActivityGroups(String uid, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(url("group/activity_groups"), LegacyRequests.params("uid", uid), callback);
    }

    /** pois: "poi id:start:count" entries, comma-separated. */
    public static RequestHandle getPoiGroups(String pois, JsonHttpCallback<?> callback) {
        // For example "101:0:20,102:0:20" asks for two pois, each starting at 0 with a count of
        // 20.
        return LegacyRequests.get(url("group/poi"), LegacyRequests.params("pois", pois),
                cn.branonex.dratetia.model.group.JsonPoiGroup.class, callback);
    }

    public static RequestHandle getCreateGroupStatus(JsonHttpCallback<?> callback) {
        return LegacyRequests.get(url("group/create_status"), null, callback);
    }

    public static RequestHandle createGroup(Map<String, String> params, JsonHttpCallback<?> callback) {
        // POSTs the caller's map unchanged, and the answer is read as JsonGroupModel.
        return LegacyRequests.post(url("group/create"), params, JsonGroupModel.class, callback);
    }

    public static RequestHandle updateGroup(Map<String, String> params, JsonHttpCallback<?> callback) {
        // Same as createGroup, but the answer is read only as JsonBaseResult.
        return LegacyRequests.post(url("group/update"), params, JsonBaseResult.class, callback);
    }

    public static RequestHandle dismissGroup(String groupId, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(url("group/dismiss"), LegacyRequests.params("gid", groupId), callback);
    }

    /** Kept under "cache_key_group_detail" + groupId. */
    public static RequestHandle getGroupDetail(String groupId, JsonHttpCallback<?> callback) {
        // Typed and cached at once. The key holds the group id, so each group has its own entry,
        // while a null groupId both drops gid from the request and makes the key end in "null".
        return LegacyRequests.get(null, url("group/detail"), LegacyRequests.params("gid", groupId), JsonGroupModel.class,
                "cache_key_group_detail" + groupId, callback);
    }

    public static RequestHandle getGroupInfo(String groupId, JsonHttpCallback<?> callback) {
        // Reads the same model as getGroupDetail but stores nothing in the cache.
        return LegacyRequests.get(url("group/info"), LegacyRequests.params("gid", groupId), JsonGroupModel.class, callback);
    }

    public static RequestHandle getGroupStatus(String groupId, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(url("group/status"), LegacyRequests.params("gid", groupId), callback);
    }

    public static RequestHandle getGroupNicks(String groupId, JsonHttpCallback<?> callback) {
        // The anonymous TypeToken subclass keeps the generic argument, so the answer is read as
        // JsonGlobalResult of GroupNicks rather than a raw result.
        return LegacyRequests.get(url("group/nicks"), LegacyRequests.params("gid", groupId),
                new TypeToken<JsonGlobalResult<GroupNicks>>() { }.getType(), callback);
    }

    public static RequestHandle checkInviteStatus(String groupId, JsonHttpCallback<?> callback) {
        // The answer is read as JsonResultMap.
        return LegacyRequests.get(url("group/invite_status"), LegacyRequests.params("gid", groupId), JsonResultMap.class, callback);
    }

    public static RequestHandle getRecruitStatus(String groupId, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(url("group/recruit_status"), LegacyRequests.params("gid", groupId), callback);
    }

    public static RequestHandle recruit(String groupId, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(url("group/recruit"), LegacyRequests.params("gid", groupId), callback);
    }

    public static RequestHandle recruitToForum(String groupId, String fid, JsonHttpCallback<?> callback) {
        // Sends both the group id and the forum id; a null fid is dropped from the request.
        return LegacyRequests.get(url("group/recruit_to_forum"), LegacyRequests.params("gid", groupId, "fid", fid),
                JsonBaseResult.class, callback);
    }

    public static RequestHandle joinGroup(String groupId, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(url("group/join"), LegacyRequests.params("gid", groupId), callback);
    }

    public static RequestHandle quitGroup(String groupId, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(url("group/quit"), LegacyRequests.params("gid", groupId), callback);
    }

    public static RequestHandle getFriendsToInvite(String groupId, int limit, String pos, JsonHttpCallback<?> callback) {
        // Paging: a null pos, as on the first page, is left out, and limit goes as text, so 20
        // becomes "20".
        return LegacyRequests.get(url("group/invite_friends"),
                LegacyRequests.params("gid", groupId, "limit", limit, "pos", pos), callback);
    }

    /** The friends go as a JSON list. */
    public static RequestHandle inviteFriends(String groupId, Object friends, JsonHttpCallback<?> callback) {
        // A String of friends is sent as it is and anything else goes through Gson; null drops the
        // uids parameter altogether.
        return LegacyRequests.post(url("group/invite"),
                LegacyRequests.params("gid", groupId, "uids", LegacyRequests.json(friends)), callback);
    }

    /** The group's members whose nick holds the keyword. */
    public static RequestHandle searchMembers(String groupId, String keyword, JsonHttpCallback<?> callback) {
        // A null keyword is dropped, so only gid is sent.
        return LegacyRequests.get(url("group/search_member"), LegacyRequests.params("gid", groupId, "keyword", keyword), callback);
    }

    public static RequestHandle getJoinRequests(String groupId, int limit, String pos, JsonHttpCallback<?> callback) {
        // Pages in the same way as getFriendsToInvite, with a null pos left out.
        return LegacyRequests.get(url("group/join_requests"),
                LegacyRequests.params("gid", groupId, "limit", limit, "pos", pos), callback);
    }

    /** Kept under "cache_key_group_member" + groupId. */
    public static RequestHandle getGroupMembers(String groupId, int limit, String pos, JsonHttpCallback<?> callback) {
        // The key holds only the group id, not pos or limit, so every page of one group's members
        // is stored under the same key.
        return LegacyRequests.get(null, url("group/members"),
                LegacyRequests.params("gid", groupId, "limit", limit, "pos", pos), "cache_key_group_member" + groupId,
                callback);
    }

    public static RequestHandle getMembers(String groupId, int limit, String pos, JsonHttpCallback<?> callback) {
        // Same path as getGroupMembers, but uncached and read as JsonUserListModel.
        return LegacyRequests.get(url("group/members"),
                LegacyRequests.params("gid", groupId, "limit", limit, "pos", pos), JsonUserListModel.class, callback);
    }

    /** The uids of all members in the sort order asked for. */
    public static RequestHandle getMembers(Context context, String groupId, int sortType, JsonHttpCallback<?> callback) {
        // The context tag makes this cancelable through cancelRequests, and the null cache key
        // means nothing is stored; sortType goes as text.
        return LegacyRequests.get(context, url("group/member_uids"), LegacyRequests.params("gid", groupId, "sort", sortType),
                new TypeToken<JsonGlobalResult<String>>() { }.getType(), null, callback);
    }

    /** The members of the uids, sent comma-separated. */
    public static RequestHandle getMembersInfo(Context context, String groupId, List<String> uids, int sortType,
                                   JsonHttpCallback<?> callback) {
        // A list of "1" and "2" is sent as uids=1,2. A null list drops uids, but an empty list
        // joins to "" and so sends an empty uids value.
        return LegacyRequests.get(context, url("group/members_info"),
                LegacyRequests.params("gid", groupId, "uids", uids != null ? TextUtils.join(",", uids) : null,
                        "sort", sortType), new TypeToken<JsonGlobalResult<List<UserInfo>>>() { }.getType(), null, callback);
    }

    public static RequestHandle getMemberInfo(String groupId, String uid, JsonHttpCallback<?> callback) {
        // The answer is read as JsonGlobalResult of MemberModel.
        return LegacyRequests.get(url("group/member_info"), LegacyRequests.params("gid", groupId, "uid", uid),
                new TypeToken<JsonGlobalResult<MemberModel>>() { }.getType(), callback);
    }

    public static RequestHandle getManagers(String groupId, JsonHttpCallback<?> callback) {
        // The answer is read as JsonGlobalResult of a List of UserInfo.
        return LegacyRequests.get(url("group/managers"), LegacyRequests.params("gid", groupId),
                new TypeToken<JsonGlobalResult<List<UserInfo>>>() { }.getType(), callback);
    }

    public static RequestHandle removeMember(String groupId, String uid, JsonHttpCallback<?> callback) {
        // Sends the group id and the member's uid.
        return LegacyRequests.get(url("group/remove_member"), LegacyRequests.params("gid", groupId, "uid", uid),
                callback);
    }

    /** identity: 1 manager, 2 member (the owner's choice for the uid). */
    public static RequestHandle setGroupIdentity(String groupId, String uid, int identity, JsonHttpCallback<?> callback) {
        // The identity goes as text, so 1 becomes "1"; the answer is read as JsonBaseResult.
        return LegacyRequests.get(url("group/set_identity"),
                LegacyRequests.params("gid", groupId, "uid", uid, "identity", identity), JsonBaseResult.class, callback);
    }

    public static RequestHandle setMemberIdentity(String groupId, String uid, int identity, JsonHttpCallback<?> callback) {
        // Another name for setGroupIdentity, with identical parameters and request.
        return setGroupIdentity(groupId, uid, identity, callback);
    }

    public static RequestHandle updateGroupNick(String groupId, String uid, String nick, JsonHttpCallback<?> callback) {
        // A POST of gid, uid and nick, where a null nick is dropped from the form.
        return LegacyRequests.post(url("group/update_nick"),
                LegacyRequests.params("gid", groupId, "uid", uid, "nick", nick), callback);
    }
}
