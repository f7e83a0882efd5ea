package cn.branonex.dratetia.api;

import android.content.Context;

import com.c.a.a.m;
import com.dratetia.support.cldata.HOST;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.List;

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
}
