/*
 * Sends the activity-creation requests to the forum host of the HOST annotation, with url passing
 * this class to LegacyRequests.url to pick the base address. The two reads take no parameters, and
 * the create call posts the caller's map as it stands.
 */
package cn.branonex.dratetia.api;

import com.dratetia.support.cldata.HOST;
import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.Map;

/** The requests of the activity-creation steps, on the forum host. */
@HOST(
        dynamicHostKey = "dratetia_https",
        releaseUrl = "https://forum.api.example/",
        testUrl = "http://social-test.api.example/",
        preUrl = "http://forum-pre.api.example/",
        signMethod = 1
)
public final class NetworkApi {

    private NetworkApi() {
    }

    private static String url(String path) {
        return LegacyRequests.url(NetworkApi.class, path);
    }

    public static RequestHandle getActivityTypes(JsonHttpCallback<?> callback) {
        return LegacyRequests.get(url("activity/types"), null, callback);
    }

    /** Whether the user may create an activity. */
    public static RequestHandle getPermission(JsonHttpCallback<?> callback) {
        return LegacyRequests.get(url("activity/permission"), null, callback);
    }

    /**
     * params is sent unchanged and no result model is given, so the caller builds every field of
     * the form.
     */
    public static RequestHandle postActivity(Map<String, String> params, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(url("activity/create"), params, callback);
    }
}
