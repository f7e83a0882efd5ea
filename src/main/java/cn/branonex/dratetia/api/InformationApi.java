/*
 * Builds the information (news) requests on the forum host named by InformationApi's HOST
 * annotation, each passed to LegacyRequests. Most calls take a Context, which LegacyRequests keeps
 * as the tag for cancelling them; getPublisherInfo passes none. The detail call and a publisher's
 * first list page are stored under cache keys, and the screens read them back through getCached or
 * getCachedData.
 */
package cn.branonex.dratetia.api;

import android.content.Context;

import com.client.http.cache.CacheResult;
import com.dratetia.support.cldata.HOST;
import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;

/**
 * The information (news) requests, on the forum host that the information screens' other
 * requests use; the detail and the publisher's first page are kept under the keys the screens
 * read back.
 */
@HOST(
        dynamicHostKey = "dratetia_https",
        releaseUrl = "https://forum.api.example/",
        testUrl = "http://social-test.api.example/",
        preUrl = "http://forum-pre.api.example/",
        signMethod = 1
)
public final class InformationApi {

    private InformationApi() {
    }

    private static String url(String path) {
        // The base URL comes from this class's HOST annotation, with the path appended.
        return LegacyRequests.url(InformationApi.class, path);
    }

    public static <T> CacheResult<T> getCached(Class<T> type, String cacheKey, long maxAgeMillis) {
        // Reads a stored answer by its key, such as "cache_key_information_detail" followed by the
        // info id.
        return LegacyRequests.readCache(type, cacheKey, maxAgeMillis);
    }

    /**
     * Does exactly what getCached does, reaching the same readCache.
     */
    public static <T> CacheResult<T> getCachedData(Class<T> type, String cacheKey, long maxAgeMillis) {
        return LegacyRequests.readCache(type, cacheKey, maxAgeMillis);
    }

    /** Kept under "cache_key_information_detail" + infoId. */
    public static RequestHandle getInformationDetail(Context context, String infoId, JsonHttpCallback<?> callback) {
        // Typed as JsonInformationDetail and cached per info id, with the context kept as the
        // cancel tag.
        return LegacyRequests.get(context, url("information/detail"), LegacyRequests.params("info_id", infoId),
                cn.branonex.dratetia.model.information.JsonInformationDetail.class,
                "cache_key_information_detail" + infoId, callback);
    }

    /** The information id of a topic id. */
    public static RequestHandle getInformationId(Context context, String tid, JsonHttpCallback<?> callback) {
        // Typed, but a null cache key means the answer is not stored.
        return LegacyRequests.get(context, url("information/id"), LegacyRequests.params("tid", tid),
                cn.branonex.dratetia.model.information.JsonInformationId.class, null, callback);
    }

    /** A page of an information list of one type (1 the hot and essence lists). */
    public static RequestHandle getInformationList(Context context, int type, String pos, JsonHttpCallback<?> callback) {
        // type goes as text, and a null pos is dropped; no result type is given.
        return LegacyRequests.get(context, url("information/list"), LegacyRequests.params("type", type, "pos", pos), null,
                callback);
    }

    public static RequestHandle getHotCareList(Context context, String pos, JsonHttpCallback<?> callback) {
        // Pages by pos alone, dropping it when null; nothing is stored in the cache.
        return LegacyRequests.get(context, url("information/hot_care"), LegacyRequests.params("pos", pos), null,
                callback);
    }

    public static RequestHandle getInformationNumList(Context context, String pos, int limit, JsonHttpCallback<?> callback) {
        // pos and limit are both optional in the same way, where null is dropped and limit goes as
        // text.
        return LegacyRequests.get(context, url("information/num_list"), LegacyRequests.params("pos", pos, "limit", limit),
                null, callback);
    }

    public static RequestHandle getPublisherInfo(String publisherId, JsonHttpCallback<?> callback) {
        // No context is passed, so this request is never kept under a tag to be cancelled.
        return LegacyRequests.get(url("information/publisher"), LegacyRequests.params("publisher_id", publisherId),
                callback);
    }

    /** The first page (no pos) is kept under "cache_key_publisher_information_lsit" + publisherId. */
    public static RequestHandle getPublisherInformationList(Context context, String publisherId, int limit, String pos,
                                                JsonHttpCallback<?> callback) {
        // Only a first page is stored: for publisher "42", a null or empty pos stores under
        // "cache_key_publisher_information_lsit42", and pos "abc" stores nothing.
        return LegacyRequests.get(context, url("information/publisher_list"),
                LegacyRequests.params("publisher_id", publisherId, "limit", limit, "pos", pos),
                pos == null || pos.isEmpty() ? "cache_key_publisher_information_lsit" + publisherId : null, callback);
    }

    /** follow: 1 follows the publisher, 0 stops following. */
    public static RequestHandle followInformationUser(Context context, String uid, int follow, JsonHttpCallback<?> callback) {
        // The follow value goes as text, and no cache key is given.
        return LegacyRequests.get(context, url("information/follow"), LegacyRequests.params("uid", uid, "follow", follow),
                null, callback);
    }
}
