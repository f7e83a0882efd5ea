package cn.branonex.dratetia.api;

import com.c.a.a.m;
import com.dratetia.support.cldata.HOST;
import com.net.http.client.callback.JsonHttpCallback;

/**
 * The requests about users' likes and the welfare entry on the forum host.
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
    public static m admireUser(String uid, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(LegacyRequests.url(LikeReporter.class, "user/admire"),
                LegacyRequests.params("uid", uid), callback);
    }

    /** The exchange-code entry of the welfare list: data.flag shows it, data.h5Url is its page. */
    public static m getWelfareEntry(JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(LikeReporter.class, "welfare/entry"), null, callback);
    }
}
