package cn.branonex.dratetia.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.client.http.cache.CacheResult;
import com.dratetia.support.cldata.HOST;
import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.Map;

/**
 * The requests whose answers the profile, discovery and forum-creation screens show from the
 * cache first: each answer is kept under the key the screen reads back with {@link #getCache}.
 * On the forum host that the same screens' other requests use.
 */
@HOST(
        dynamicHostKey = "dratetia_https",
        releaseUrl = "https://forum.api.example/",
        testUrl = "http://social-test.api.example/",
        preUrl = "http://forum-pre.api.example/",
        signMethod = 1
)
public final class DataCache {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DataCache() {
    }

    /**
     * Runs the task on the main thread, where the screens show what a cache job finished.
     */
    public void execute(Runnable task) {
        mainHandler.post(task);
    }

    private static String url(String path) {
        return LegacyRequests.url(DataCache.class, path);
    }

    public static <T> CacheResult<T> getCache(Class<T> type, String cacheKey, long maxAgeMillis) {
        return LegacyRequests.readCache(type, cacheKey, maxAgeMillis);
    }

    /** Cancels the screen's requests. */
    public static void release(Context context) {
        LegacyRequests.cancel(context);
    }

    /** The forums being created; kept under "cache_key_creating_more_friends_jiayou". */
    public static RequestHandle loadFromNetwork(Context context, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(context, url("forum/creating_list"), null, "cache_key_creating_more_friends_jiayou",
                callback);
    }

    /** Kept under "cache_key_userinfo" + uid. */
    public static RequestHandle getUserInfo(String uid, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(null, url("user/info"), LegacyRequests.params("uid", uid), "cache_key_userinfo" + uid,
                callback);
    }

    public static RequestHandle loadUserInfo(String uid, JsonHttpCallback<?> callback) {
        return getUserInfo(uid, callback);
    }

    public static RequestHandle followUser(String uid, Object source, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(url("user/follow"), LegacyRequests.params("uid", uid, "source", source), callback);
    }

    public static RequestHandle unfollowUser(String uid, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(url("user/unfollow"), LegacyRequests.params("uid", uid), callback);
    }

    public static RequestHandle blockUser(String uid, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(url("user/block"), LegacyRequests.params("uid", uid), callback);
    }

    public static RequestHandle unblockUser(String uid, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(url("user/unblock"), LegacyRequests.params("uid", uid), callback);
    }

    public static RequestHandle loadDiscoveryList(int limit, String pos, int type, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(url("discovery/list"), LegacyRequests.params("limit", limit, "pos", pos, "type", type),
                callback);
    }

    public static RequestHandle updateAvatar(Map<String, String> params, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(url("user/update_avatar"), params, callback);
    }
}
