/*
 * Drives the Tencent SDK for one QQ or QQ zone request: start() signs in and share() builds the
 * share bundle, and every SDK answer, including those that come back through onActivityResult,
 * goes through one IUiListener to the base class's complete, cancel or error.
 */
package com.dratetia.clshare.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.clshare.core.ShareCallback;
import com.dratetia.clshare.core.ShareChecker;
import com.dratetia.clshare.information.ShareErrorCodes;
import com.dratetia.clshare.information.ShareInfoModel;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Share and sign-in through QQ (platform 1) or QQ zone (platform 32).
 */
public class DefaultSDK extends ShareSDK {
    /** QQ share types: a link with image and text, or an image alone. */
    static final int SHARE_TYPE_DEFAULT = 1;
    static final int SHARE_TYPE_IMAGE = 5;

    private final Tencent tencent;

    private final IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // The SDK's response object is not passed on; the listener gets a null Bundle.
            complete(null);
        }

        @Override
        public void onError(UiError uiError) {
            // Every SDK error is reported as REQUEST_FAILED (-6) with the SDK's message, or with
            // null when no UiError arrives.
            error(ShareErrorCodes.ErrorCode.REQUEST_FAILED.code, uiError == null ? null : uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            cancel();
        }
    };

    public DefaultSDK(Activity activity, ShareCallback listener, ShareChecker config, int platform) {
        super(activity, listener, config, platform);
        // The instance is tied to the QQ app id and the application context held by the
        // ShareChecker.
        this.tencent = Tencent.createInstance(config.getQqAppId(), config.getContext());
    }

    @Override
    public void start() {
        Activity activity = getActivity();
        if (activity == null) {
            error(ShareErrorCodes.ActivityError.code, ShareErrorCodes.ActivityError.toString());
            return;
        }
        tencent.login(activity, "all", uiListener);
    }

    @Override
    public void share(ShareInfoModel info) {
        Activity activity = getActivity();
        if (activity == null) {
            error(ShareErrorCodes.ActivityError.code, ShareErrorCodes.ActivityError.toString());
            return;
        }
        Bundle params = new Bundle();
        // An empty link selects an image-only share: no link gives req_type 5 with the image as a
        // local path, and a link gives req_type 1 with the image as a url.
        boolean imageOnly = TextUtils.isEmpty(info.getLink());
        params.putInt("req_type", imageOnly ? SHARE_TYPE_IMAGE : SHARE_TYPE_DEFAULT);
        params.putString("title", info.getHeadline());
        params.putString("summary", info.getDescription());
        params.putString("targetUrl", info.getLink());
        if (imageOnly) {
            params.putString("imageLocalUrl", info.getImage());
        } else {
            params.putString("imageUrl", info.getImage());
        }
        // Only platform 32 goes to QQ zone; any other platform is shared to QQ.
        if (platform == 32) {
            tencent.shareToQzone(activity, params, uiListener);
        } else {
            tencent.shareToQQ(activity, params, uiListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the returned result to the SDK with the same listener, so a share finished on the
        // QQ screen still reaches this request's callback.
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }
}
