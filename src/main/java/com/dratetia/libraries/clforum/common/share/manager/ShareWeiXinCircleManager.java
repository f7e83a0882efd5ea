/*
 * Shares a ShareContent to the WeChat moments timeline via ClShareManager and forwards progress,
 * tagged SharePlatform.TYPE_WEIXIN_CIRCLE, to the listener held by ShareCallbacks. The non-empty
 * title, text, URL and image are moved into a ShareParams built once in the constructor.
 * onShareStart is raised, and the share is launched with integer code 8; complete, cancel and
 * error from the library become success, cancel and fail.
 */
package com.dratetia.libraries.clforum.common.share.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.clshare.api.ClShareManager;
import com.dratetia.clshare.share.listener.ShareListener;
import com.dratetia.clshare.entity.ShareParams;
import cn.branonex.dratetia.common.share.SharePlatform;
import com.dratetia.libraries.clforum.common.share.ShareCallbacks;
import cn.branonex.dratetia.common.share.model.ShareContent;

/**
 * 微信朋友圈分享
 */
public class ShareWeiXinCircleManager extends ShareCallbacks {

    private Activity activity;
    private ShareParams shareParams;

    public ShareWeiXinCircleManager(Activity activity) {
        this.activity = activity;
        shareParams = new ShareParams();
    }

    @Override
    public void share(ShareContent content) {
        // Null content skips the whole share, and the listener hears nothing.
        if (content != null) {
            if (!TextUtils.isEmpty(content.getTitle())) {
                shareParams.setTitle(content.getTitle());
            }
            if (!TextUtils.isEmpty(content.getContent())) {
                shareParams.setContent(content.getContent());
            }
            if (!TextUtils.isEmpty(content.getUrl())) {
                shareParams.setUrl(content.getUrl());
            }
            // Only one image source is set. For example, imageRes 5 sets the resource even when an
            // imageUrl is also present.
            if (content.getImageRes() > 0) {
                shareParams.setImageRes(content.getImageRes());
            } else if (!TextUtils.isEmpty(content.getImageUrl())) {
                shareParams.setImageUrl(content.getImageUrl());
            }
            if (listener != null) {
                listener.onShareStart(SharePlatform.TYPE_WEIXIN_CIRCLE);
            }
            ClShareManager.getInstance().share(activity, 8, shareParams, new ShareListener() {
                @Override
                public void onComplete(Bundle bundle) {
                    if (listener != null) {
                        listener.onShareSuccess(SharePlatform.TYPE_WEIXIN_CIRCLE);
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onShareCancel(SharePlatform.TYPE_WEIXIN_CIRCLE);
                    }
                }

                // The integer and message from the library are not forwarded; the listener gets
                // only onShareFail with the platform type.
                @Override
                public void onError(int i, String msg) {
                    if (listener != null) {
                        listener.onShareFail(SharePlatform.TYPE_WEIXIN_CIRCLE);
                    }
                }
            });
        }
    }
}
