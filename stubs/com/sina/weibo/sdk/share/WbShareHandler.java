// Stand-in for the Weibo SDK share handler (com.sina.weibo.sdk.share.WbShareHandler), which is
// not served on Maven Central and hands shares to the Weibo app. Here a share is recorded
// (getShared() lists the messages, newest last) and answered as a success at once, so the callback
// is given with the message instead of through an activity result.
package com.sina.weibo.sdk.share;

import android.app.Activity;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WbShareHandler {
    private static final List<WeiboMultiMessage> SHARED =
            Collections.synchronizedList(new ArrayList<WeiboMultiMessage>());

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, WbShareCallback callback) {
        SHARED.add(message);
        if (callback != null) {
            callback.onWbShareSuccess();
        }
    }

    public static List<WeiboMultiMessage> getShared() {
        synchronized (SHARED) {
            return new ArrayList<>(SHARED);
        }
    }

    public static void clearShared() {
        SHARED.clear();
    }
}
