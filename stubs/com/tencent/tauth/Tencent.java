// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), which is not served on Maven Central
// and hands shares to the QQ app. Here a share to QQ or QQ zone is recorded (getShared() lists the
// parameter bundles, newest last) and answered as completed; sign-in cannot be had and answers
// with an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {
    private static final List<Bundle> SHARED = Collections.synchronizedList(new ArrayList<Bundle>());

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        record(params, "qq");
        if (listener != null) {
            listener.onComplete(null);
        }
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        record(params, "qzone");
        if (listener != null) {
            listener.onComplete(null);
        }
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ sign-in is not available", null));
        }
        return -1;
    }

    public void logout(Context context) {
    }

    public boolean isSessionValid() {
        return false;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void record(Bundle params, String target) {
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        copy.putString("stand_in_target", target);
        SHARED.add(copy);
    }

    /** What was shared to QQ so far, oldest first; each bundle also names its target (qq or qzone). */
    public static List<Bundle> getShared() {
        synchronized (SHARED) {
            return new ArrayList<>(SHARED);
        }
    }

    public static void clearShared() {
        SHARED.clear();
    }
}
