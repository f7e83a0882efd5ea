/*
 * Shares a ShareContent to a WeChat chat through ClShareManager and tells the inherited listener
 * about each step using SharePlatform.TYPE_WEIXIN. Fields that are non-empty go into a ShareParams
 * created once in the constructor. onShareStart fires before the library call, which uses integer
 * code 4, and the library's complete, cancel and error callbacks map to success, cancel and fail.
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
 * 微信分享
 */
public class ShareWeiXinManager extends ShareCallbacks {

    private Activity activity;
    private ShareParams shareParams;

    public ShareWeiXinManager(Activity activity) {
        this.activity = activity;
        shareParams = new ShareParams();
    }

    @Override
    public void share(ShareContent content) {
        // Passing null content means no share starts and no listener method is called.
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
            // A positive resource id wins; the image URL is used only when imageRes is 0 or
            // negative and the URL is non-empty.
            if (content.getImageRes() > 0) {
                shareParams.setImageRes(content.getImageRes());
            } else if (!TextUtils.isEmpty(content.getImageUrl())) {
                shareParams.setImageUrl(content.getImageUrl());
            }
            if (listener != null) {
                listener.onShareStart(SharePlatform.TYPE_WEIXIN);
            }
            ClShareManager.getInstance().share(activity, 4, shareParams, new ShareListener() {
                @Override
                public void onComplete(Bundle bundle) {
                    if (listener != null) {
                        listener.onShareSuccess(SharePlatform.TYPE_WEIXIN);
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onShareCancel(SharePlatform.TYPE_WEIXIN);
                    }
                }

                // Failure detail from the library is discarded, so onShareFail reports only
                // TYPE_WEIXIN.
                @Override
                public void onError(int i, String msg) {
                    if (listener != null) {
                        listener.onShareFail(SharePlatform.TYPE_WEIXIN);
                    }
                }
            });
        }
    }

}
