/*
 * Sends one Weibo post through WbShareHandler after registering the app, and maps the handler's
 * three answers to the base class's complete, cancel and error; start() always fails.
 */
package com.dratetia.clshare.sdk;

import android.app.Activity;

import com.dratetia.clshare.core.ShareCallback;
import com.dratetia.clshare.core.ShareChecker;
import com.dratetia.clshare.information.ShareErrorCodes;
import com.dratetia.clshare.information.ShareInfoModel;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * Share through Weibo (platform 2). Weibo sign-in is not offered by the SDK set-up here, so
 * start() reports it as unavailable.
 */
public class SinaSDK extends ShareSDK {

    public SinaSDK(Activity activity, ShareCallback listener, ShareChecker config, int platform) {
        super(activity, listener, config, platform);
    }

    @Override
    public void start() {
        // Sign-in is reported as REQUEST_FAILED (-6) without contacting Weibo.
        error(ShareErrorCodes.ErrorCode.REQUEST_FAILED.code, "weibo sign-in is not available");
    }

    @Override
    public void share(ShareInfoModel info) {
        Activity activity = getActivity();
        if (activity == null) {
            // Once the activity behind the weak reference is gone, the share fails with
            // ActivityError (-1).
            error(ShareErrorCodes.ActivityError.code, ShareErrorCodes.ActivityError.toString());
            return;
        }
        WbShareHandler handler = new WbShareHandler(activity);
        handler.registerApp();
        WeiboMultiMessage message = new WeiboMultiMessage();
        // The Weibo providers put the whole post (text and link) in imageUrl, the picture in title.
        message.text = info.getDescription() != null ? info.getDescription() : info.getHeadline();
        // The post text above falls back to the headline only when the description is null, not
        // when it is empty; the picture comes from title and the link from thumbUrl.
        message.imageUrl = info.getImage();
        message.actionUrl = info.getLink();
        // The base class moves each answer to the main thread before the listener sees it.
        handler.shareMessage(message, new WbShareCallback() {
            @Override
            public void onWbShareSuccess() {
                complete(null);
            }

            @Override
            public void onWbShareCancel() {
                cancel();
            }

            @Override
            public void onWbShareFail() {
                error(ShareErrorCodes.ErrorCode.REQUEST_FAILED.code, "weibo share failed");
            }
        });
    }
}
