package com.dratetia.clshare.sdk;

import android.app.Activity;
import android.content.Intent;

import com.dratetia.clshare.core.ShareCallback;
import com.dratetia.clshare.core.ShareChecker;
import com.dratetia.clshare.information.ShareInfoModel;

import java.lang.ref.WeakReference;

/**
 * One platform's share and sign-in, made by ShareManager for each request. start() signs in,
 * share() sends the content (called off the main thread); results go to the listener.
 */
public abstract class ShareSDK {
    protected final WeakReference<Activity> activityRef;
    protected final ShareCallback listener;
    protected final ShareChecker config;
    protected final int platform;

    protected ShareSDK(Activity activity, ShareCallback listener, ShareChecker config, int platform) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
        this.config = config;
        this.platform = platform;
    }

    public ShareCallback getListener() {
        return listener;
    }

    public int getPlatform() {
        return platform;
    }

    protected Activity getActivity() {
        return activityRef.get();
    }

    /** Signs in on the platform. */
    public abstract void start();

    /** Sends the content to the platform. */
    public abstract void share(ShareInfoModel info);

    /** Results that come back to the activity after the platform's screen. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Reports success to the listener on the main thread. */
    protected void complete(final android.os.Bundle data) {
        if (listener != null) {
            ShareThreads.onMain(() -> listener.onComplete(data));
        }
    }

    protected void cancel() {
        if (listener != null) {
            ShareThreads.onMain(listener::onCancel);
        }
    }

    protected void error(final int code, final String message) {
        if (listener != null) {
            ShareThreads.onMain(() -> listener.onError(code, message));
        }
    }
}
