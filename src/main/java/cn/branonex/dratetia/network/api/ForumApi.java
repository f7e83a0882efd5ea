/*
 * Builds the forum's rank title request. CLData turns this class's HOST annotation into a base
 * URL, and "rank/titles" is appended. The response is parsed with Gson into a global result
 * holding a list of rank titles, requested with the NETWORK_ONLY cache policy.
 */
package cn.branonex.dratetia.network.api;

import com.android.volley.a.GsonRequest;
import com.android.volley.a.VolleyClient;
import com.android.volley.a.CachePolicy;
import com.android.volley.a.VolleyListener;
import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cldata.HOST;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.forum.RankTitleModel;

/** The rank lists' request in the Volley form: the rankings that the rank screen shows as tabs. */
@HOST(
        dynamicHostKey = "dratetia_https",
        releaseUrl = "https://forum.api.example/",
        testUrl = "http://social-test.api.example/",
        preUrl = "http://forum-pre.api.example/",
        signMethod = 1
)
public final class ForumApi {

    /**
     * The private constructor leaves only the static request builders.
     */
    private ForumApi() {
    }

    public static GsonRequest<JsonGlobalResult<List<RankTitleModel>>> getRankTitles(
            VolleyListener<JsonGlobalResult<List<RankTitleModel>>> callback) {
        // The anonymous TypeToken subclass keeps the full generic type, which a class literal
        // would lose to erasure, so Gson can build the nested list.
        return VolleyClient.get(CLData.baseUrl(ForumApi.class.getAnnotation(HOST.class)) + "rank/titles", null,
                new TypeToken<JsonGlobalResult<List<RankTitleModel>>>() {
                }.getType(), CachePolicy.NETWORK_ONLY, callback);
    }
}
