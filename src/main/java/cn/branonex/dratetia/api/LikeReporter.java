package cn.branonex.dratetia.api;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.profile.JsonImpressionsList;
import com.dratetia.support.cldata.HOST;
import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;

/**
 * The requests about users' likes, the impressions left on the user and the welfare entry on the forum host.
 */
@HOST(
        dynamicHostKey = "dratetia_https",
        releaseUrl = "https://forum.api.example/",
        testUrl = "http://social-test.api.example/",
        preUrl = "http://forum-pre.api.example/",
        signMethod = 1
)
public final class LikeReporter {

    private LikeReporter() {
    }

    /** Likes the user uid. */
    public static RequestHandle admireUser(String uid, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(LegacyRequests.url(LikeReporter.class, "user/admire"),
                LegacyRequests.params("uid", uid), callback);
    }

    /** The exchange-code entry of the welfare list: data.flag shows it, data.h5Url is its page. */
    public static RequestHandle getWelfareEntry(JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(LikeReporter.class, "welfare/entry"), null, callback);
    }

    /** A page of the impressions others left on the signed-in user: from pos (null: the first), size of them. */
    public static RequestHandle getImpressions(String pos, int size, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(LikeReporter.class, "user/impressions"),
                LegacyRequests.params("pos", pos, "size", size), JsonImpressionsList.class, callback);
    }

    /** Deletes one impression left on the signed-in user. */
    public static RequestHandle deleteImpression(String id, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(LegacyRequests.url(LikeReporter.class, "user/del_impression"),
                LegacyRequests.params("id", id), JsonBaseResult.class, callback);
    }
}
