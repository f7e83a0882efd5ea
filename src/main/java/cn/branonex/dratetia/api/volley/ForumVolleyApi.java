/*
 * Requests the discovery page's "more" list from the forum host through the Volley client. The
 * base address is read from the HOST annotation on each call, and the caller's cache policy is
 * passed through.
 */
package cn.branonex.dratetia.api.volley;

import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.discovery.DiscoveryModel;

import com.android.volley.a.GsonRequest;
import com.android.volley.a.VolleyClient;
import com.android.volley.a.CachePolicy;
import com.android.volley.a.VolleyListener;
import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cldata.HOST;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The forum host's requests in the Volley form: the discovery page's "more" list, in groups, as the
 * policy says.
 */
@HOST(
        dynamicHostKey = "dratetia_https",
        releaseUrl = "https://forum.api.example/",
        testUrl = "http://social-test.api.example/",
        preUrl = "http://forum-pre.api.example/",
        signMethod = 1
)
public final class ForumVolleyApi {

    private ForumVolleyApi() {
    }

    public static GsonRequest<JsonGlobalResult<List<List<DiscoveryModel>>>> getDiscoveryMore(CachePolicy policy,
            VolleyListener<JsonGlobalResult<List<List<DiscoveryModel>>>> callback) {
        // No parameters are sent. The TypeToken keeps the nested List<List<DiscoveryModel>> type,
        // so each inner list, one group, is parsed as DiscoveryModel items.
        return VolleyClient.get(CLData.baseUrl(ForumVolleyApi.class.getAnnotation(HOST.class)) + "discovery/more", null,
                new TypeToken<JsonGlobalResult<List<List<DiscoveryModel>>>>() {
                }.getType(), policy, callback);
    }
}
