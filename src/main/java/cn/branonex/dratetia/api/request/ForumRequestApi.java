/*
 * Posts a topic-to-activity conversion to the forum host through the Volley client, reading the
 * base address from this class's HOST annotation on each call.
 */
package cn.branonex.dratetia.api.request;

import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.forum.ChangeActData;

import com.android.volley.a.GsonRequest;
import com.android.volley.a.VolleyClient;
import com.android.volley.a.VolleyListener;
import com.android.volley.a.VolleyParams;
import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cldata.HOST;
import com.google.gson.reflect.TypeToken;

/** The forum host's requests in the Volley form: turning a topic into an activity (SimpleToActivity). */
@HOST(
        dynamicHostKey = "dratetia_https",
        releaseUrl = "https://forum.api.example/",
        testUrl = "http://social-test.api.example/",
        preUrl = "http://forum-pre.api.example/",
        signMethod = 1
)
public final class ForumRequestApi {

    private ForumRequestApi() {
    }

    public static GsonRequest<JsonGlobalResult<ChangeActData>> createActivity(VolleyParams params,
            VolleyListener<JsonGlobalResult<ChangeActData>> callback) {
        // The anonymous TypeToken subclass keeps the full generic type
        // JsonGlobalResult<ChangeActData>, which a class literal would lose to erasure, so Gson
        // can parse data. A null cache policy is passed, and the request is returned so the caller
        // can tag it.
        return VolleyClient.post(CLData.baseUrl(ForumRequestApi.class.getAnnotation(HOST.class)) + "activity/create",
                params, new TypeToken<JsonGlobalResult<ChangeActData>>() {
                }.getType(), null, callback);
    }
}
