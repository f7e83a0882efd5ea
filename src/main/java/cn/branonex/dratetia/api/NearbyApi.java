/*
 * Builds the nearby screens' comment and correction requests against the forum host named by this
 * class's HOST annotation. Each method resolves its path through url, then hands the parameters
 * and result model to LegacyRequests.get or post. The two comment lists page by limit and pos. The
 * two corrections post a place id, a type, a text and an optional position.
 */
package cn.branonex.dratetia.api;

import com.dratetia.support.cldata.HOST;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.discovery.JsonParkingCommentListModel;
import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;

/**
 * The comments and corrections of parking lots and gas stations, on the forum host that the
 * nearby screens' other requests use.
 */
@HOST(
        dynamicHostKey = "dratetia_https",
        releaseUrl = "https://forum.api.example/",
        testUrl = "http://social-test.api.example/",
        preUrl = "http://forum-pre.api.example/",
        signMethod = 1
)
public final class NearbyApi {

    private NearbyApi() {
    }

    /**
     * Passes this class to LegacyRequests.url so that the HOST annotation above supplies the base
     * address.
     */
    private static String url(String path) {
        return LegacyRequests.url(NearbyApi.class, path);
    }

    /**
     * stationId is sent as "id" and pos as the paging position; the answer is parsed with the same
     * model the parking comments use.
     */
    public static RequestHandle getGasStationComments(String stationId, int limit, String pos, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(url("nearby/gasstation_comments"),
                LegacyRequests.params("id", stationId, "limit", limit, "pos", pos),
                JsonParkingCommentListModel.class, callback);
    }

    public static RequestHandle getParkingComments(String reportId, int limit, String pos, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(url("nearby/parking_comments"),
                LegacyRequests.params("id", reportId, "limit", limit, "pos", pos),
                JsonParkingCommentListModel.class, callback);
    }

    /** type: what is wrong with the place; a position of -1 is left out. */
    public static RequestHandle postLocation(String bisId, int type, String body, double lat, double lng,
                                 JsonHttpCallback<?> callback) {
        // Each coordinate is checked on its own, so lat -1 with lng 116.4 still sends lng; only
        // exactly -1 counts as absent, and a real 0.0 is sent.
        return LegacyRequests.post(url("nearby/location_correct"), LegacyRequests.params("id", bisId, "type", type,
                "content", body, "lat", lat == -1 ? null : lat, "lng", lng == -1 ? null : lng), JsonBaseResult.class, callback);
    }

    public static RequestHandle postPrice(String bisId, int type, String body, double lat, double lng,
                              JsonHttpCallback<?> callback) {
        // Same parameters and -1 handling as postLocation, sent to the price-correction path.
        return LegacyRequests.post(url("nearby/price_correct"), LegacyRequests.params("id", bisId, "type", type,
                "content", body, "lat", lat == -1 ? null : lat, "lng", lng == -1 ? null : lng), JsonBaseResult.class, callback);
    }
}
