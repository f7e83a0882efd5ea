package cn.branonex.dratetia.api;

import android.content.Context;

import com.c.a.a.m;
import com.dratetia.support.cldata.HOST;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.List;
import java.util.Map;

import cn.branonex.dratetia.model.JsonBaseResult;

import cn.branonex.dratetia.model.forum.TopicImageModel;

/** A reply to a topic as a car card (auth_id): the forum host's topic/reply with the card. */
@HOST(dynamicHostKey = "dratetia_https",
        releaseUrl = "https://forum.api.example/",
        testUrl = "http://social-test.api.example/",
        preUrl = "http://forum-pre.api.example/",
        signMethod = 1)
public final class CarCardApi2 {

    private CarCardApi2() {
    }

    public static m replyCarCard(Context context, String authId, String tid, String content, int quote,
                                 List<TopicImageModel> images, String voicePath, String atFriend,
                                 JsonHttpCallback<?> callback) {
        return LegacyRequests.post(context, LegacyRequests.url(CarCardApi2.class, "topic/reply"),
                LegacyRequests.params("auth_id", authId, "tid", tid, "content", content,
                        "quote", quote > 0 ? quote : null, "imgs", LegacyRequests.json(images),
                        "voice", voicePath, "at_friend", atFriend), callback);
    }

    /** Saves who may see the card (view_power) and leave words on it (msg_power), codes 0 to 3. */
    public static m updatePermission(Map<String, String> params, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(LegacyRequests.url(CarCardApi2.class, "auth/update_power"), params,
                JsonBaseResult.class, callback);
    }

    /** Who scanned the card's plate, count a page from pos (null for the first page). */
    public static m getScanRecords(String authId, int count, String pos, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(CarCardApi2.class, "auth/scan_records"),
                LegacyRequests.params("auth_id", authId, "count", count, "pos", pos), callback);
    }

    /** The plates the user scanned; the first page is kept under "cache_key_my_scan_records". */
    public static m getMyScanRecords(int count, String pos, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(null, LegacyRequests.url(CarCardApi2.class, "auth/my_scan_records"),
                LegacyRequests.params("count", count, "pos", pos), pos == null ? "cache_key_my_scan_records" : null,
                callback);
    }
}
