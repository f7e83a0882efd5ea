package cn.branonex.dratetia.api;

import android.content.Context;

import com.client.http.cache.CacheResult;
import com.dratetia.support.cldata.HOST;
import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.List;
import java.util.Map;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.carcard.JsonCarcardInfoModel;
import cn.branonex.dratetia.model.carcard.JsonCarcardMsgModel;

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

    public static RequestHandle replyCarCard(Context context, String authId, String tid, String content, int quote,
                                 List<TopicImageModel> images, String voicePath, String atFriend,
                                 JsonHttpCallback<?> callback) {
        return LegacyRequests.post(context, LegacyRequests.url(CarCardApi2.class, "topic/reply"),
                LegacyRequests.params("auth_id", authId, "tid", tid, "content", content,
                        "quote", quote > 0 ? quote : null, "imgs", LegacyRequests.json(images),
                        "voice", voicePath, "at_friend", atFriend), callback);
    }

    /** The card of authId (or, without it, of the plate carNo); the answer is kept under the card's key. */
    public static RequestHandle getCardInfo(String authId, String carNo, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(null, LegacyRequests.url(CarCardApi2.class, "auth/card_detail"),
                LegacyRequests.params("auth_id", authId, "carno", carNo), JsonCarcardInfoModel.class,
                "cache_key_car_card_info" + authId, callback);
    }

    /** The answer kept under cacheKey, read as type. */
    public static <T> CacheResult<T> readCache(Class<T> type, String cacheKey) {
        return LegacyRequests.readCache(type, cacheKey, Long.MAX_VALUE);
    }

    /** The words left on the card, count a page from pos (null for the first page, with the hot ones). */
    public static RequestHandle getCardMessages(String authId, int count, String pos, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(CarCardApi2.class, "auth/card_messages"),
                LegacyRequests.params("auth_id", authId, "count", count, "pos", pos), JsonCarcardMsgModel.class,
                callback);
    }

    /** Reports the word pid with the reason type (1 and up). */
    public static RequestHandle reportReply(String pid, int type, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(LegacyRequests.url(CarCardApi2.class, "auth/report_reply"),
                LegacyRequests.params("pid", pid, "type", type), JsonBaseResult.class, callback);
    }

    /** The card's owner deletes the word pid of the card's topic tid. */
    public static RequestHandle deleteReply(String authId, String tid, String pid, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(LegacyRequests.url(CarCardApi2.class, "auth/delete_reply"),
                LegacyRequests.params("auth_id", authId, "tid", tid, "pid", pid), JsonBaseResult.class, callback);
    }

    /** Saves who may see the card (view_power) and leave words on it (msg_power), codes 0 to 3. */
    public static RequestHandle updatePermission(Map<String, String> params, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(LegacyRequests.url(CarCardApi2.class, "auth/update_power"), params,
                JsonBaseResult.class, callback);
    }

    /** Who scanned the card's plate, count a page from pos (null for the first page). */
    public static RequestHandle getScanRecords(String authId, int count, String pos, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(CarCardApi2.class, "auth/scan_records"),
                LegacyRequests.params("auth_id", authId, "count", count, "pos", pos), callback);
    }

    /** The plates the user scanned; the first page is kept under "cache_key_my_scan_records". */
    public static RequestHandle getMyScanRecords(int count, String pos, JsonHttpCallback<?> callback) {
        return LegacyRequests.get(null, LegacyRequests.url(CarCardApi2.class, "auth/my_scan_records"),
                LegacyRequests.params("count", count, "pos", pos), pos == null ? "cache_key_my_scan_records" : null,
                callback);
    }
}
