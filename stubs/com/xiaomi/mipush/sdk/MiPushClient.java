// Stand-in for the Xiaomi push SDK's client (com.xiaomi.mipush.sdk.MiPushClient). Xiaomi's push
// service cannot be reached, so registering never completes: no registration id is ever given.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {
    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static String getRegId(Context context) {
        return null;
    }
}
