/*
 * Gathers the activity screens' requests as static methods that each build a URL from a relative
 * path and hand it to LegacyRequests with the parameters, an optional result class, an optional
 * cache key and the caller's callback, returning its RequestHandle. The HOST annotation on the
 * class holds the host settings, and url passes this class with each path to LegacyRequests.url.
 * Answers stored under a key are read back through loadCache with the same key.
 */
package cn.branonex.dratetia.api;

import android.content.Context;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.activity.JsonActivityRemarkModel;
import cn.branonex.dratetia.model.activity.JsonActivitySameCityListResult;
import cn.branonex.dratetia.model.activity.JsonPushInfoResult;
import cn.branonex.dratetia.model.activity.JsonToActivityModel;

import com.client.http.cache.CacheResult;
import com.dratetia.support.cldata.HOST;
import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.Map;

/**
 * The car-owner activities' requests, on the forum host that the activity screens' other
 * requests use.
 */
@HOST(
        dynamicHostKey = "dratetia_https",
        releaseUrl = "https://forum.api.example/",
        testUrl = "http://social-test.api.example/",
        preUrl = "http://forum-pre.api.example/",
        signMethod = 1
)
public final class ActivityApi {

    /**
     * Static-only class; it is never instantiated.
     */
    private ActivityApi() {
    }

    /**
     * Every request method builds its URL here from a relative path.
     */
    private static String url(String path) {
        return LegacyRequests.url(ActivityApi.class, path);
    }

    /**
     * Hands the Context straight to LegacyRequests.cancel, the same kind of Context several
     * methods pass with their requests.
     */
    public static void cancelRequests(Context context) {
        LegacyRequests.cancel(context);
    }

    /**
     * maxAgeMillis is passed on as the bound on how old an answer may be; the key must match the
     * one a request stored under.
     */
    public static <T> CacheResult<T> loadCache(Class<T> type, String cacheKey, long maxAgeMillis) {
        return LegacyRequests.readCache(type, cacheKey, maxAgeMillis);
    }

    /**
     * The params map goes out as given, with no Context or result class.
     */
    public static RequestHandle createActivity(Map<String, String> params, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(url("activity/create"), params, callback);
    }

    /** Kept under "cache_key_activity_info" + actId. */
    public static RequestHandle getActivityInfo(Context context, String actId, JsonHttpCallback<?> callback) {
        // The key appends actId as is, e.g. actId "88" gives "cache_key_activity_info88", so
        // loadCache with that key reads this answer back.
        return LegacyRequests.get(context, url("activity/info"), LegacyRequests.params("act_id", actId),
                JsonToActivityModel.class, "cache_key_activity_info" + actId, callback);
    }

    /** gender: 0 female, 1 male. */
    public static RequestHandle getPushInfo(Context context, String actId, int gender, JsonHttpCallback<?> callback) {
        // gender goes out as an int beside act_id, with a result class but no cache key.
        return LegacyRequests.get(context, url("activity/push_info"),
                LegacyRequests.params("act_id", actId, "gender", gender), JsonPushInfoResult.class, null, callback);
    }

    public static RequestHandle getActivityTypes(JsonHttpCallback<?> callback) {
        // The short overload: no Context, no parameters, no result class and no cache key.
        return LegacyRequests.get(url("activity/types"), null, callback);
    }

    public static RequestHandle getActivityRemarks(JsonHttpCallback<?> callback) {
        // No Context and no cache key, only the result class.
        return LegacyRequests.get(null, url("activity/remarks"), null, JsonActivityRemarkModel.class, null, callback);
    }

    public static RequestHandle submitRemark(Context context, Map<String, String> params, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(context, url("activity/remark"), params, JsonBaseResult.class, callback);
    }

    public static RequestHandle getActivitiesByLocation(Context context, String lat, String lng, int type,
                                            JsonHttpCallback<?> callback) {
        // Latitude and longitude go out as the strings given, beside the int type.
        return LegacyRequests.get(context, url("activity/by_location"),
                LegacyRequests.params("lat", lat, "lng", lng, "type", type), JsonActivitySameCityListResult.class, null,
                callback);
    }

    public static RequestHandle getForumActivities(Context context, String fid, String pos, int limit,
                                       JsonHttpCallback<?> callback) {
        // fid, pos and limit go out as given, with neither a result class nor a cache key.
        return LegacyRequests.get(context, url("activity/forum"),
                LegacyRequests.params("fid", fid, "pos", pos, "limit", limit), null, callback);
    }

    public static RequestHandle getUserActivities(Context context, int limit, String pos, String uid,
                                      JsonHttpCallback<?> callback) {
        return LegacyRequests.get(context, url("activity/user"),
                LegacyRequests.params("limit", limit, "pos", pos, "uid", uid), null, callback);
    }

    /**
     * Leaving is sent as a GET, as deleting is, not as a POST.
     */
    public static RequestHandle quitActivity(Context context, String actId, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(context, url("activity/quit"), LegacyRequests.params("act_id", actId), null,
                callback);
    }

    public static RequestHandle deleteActivity(Context context, String actId, int type, String reason,
                                   JsonHttpCallback<?> callback) {
        // type and reason go out beside act_id, with no result class.
        return LegacyRequests.get(context, url("activity/delete"),
                LegacyRequests.params("act_id", actId, "type", type, "reason", reason), null, callback);
    }
}
