/*
 * Shares a ShareContent to Sina Weibo through ClShareManager and reports progress, tagged
 * SharePlatform.TYPE_SINA, to the inherited listener. Title, content, URL and one image are copied
 * into the ShareParams created once per manager, and empty strings are skipped. The share is
 * started with the integer code 2, and the library's three outcomes become onShareSuccess,
 * onShareCancel or onShareFail.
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
 * 新浪微博分享
 */
public class ShareSinaManager extends ShareCallbacks {

    private Activity activity;
    private ShareParams shareParams;

    public ShareSinaManager(Activity activity) {
        this.activity = activity;
        shareParams = new ShareParams();
    }


    @Override
    public void share(ShareContent content) {
        // With null content the method returns without notifying the listener.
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
            // The image choice is exclusive. A resource id above 0 is used and any URL is ignored;
            // only when the id is 0 or below is a non-empty imageUrl applied.
            if (content.getImageRes() > 0) {
                shareParams.setImageRes(content.getImageRes());
            } else if (!TextUtils.isEmpty(content.getImageUrl())) {
                shareParams.setImageUrl(content.getImageUrl());
            }
            if (listener != null) {
                listener.onShareStart(SharePlatform.TYPE_SINA);
            }
            ClShareManager.getInstance().share(activity, 2, shareParams, new ShareListener() {
                @Override
                public void onComplete(Bundle bundle) {
                    if (listener != null) {
                        listener.onShareSuccess(SharePlatform.TYPE_SINA);
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onShareCancel(SharePlatform.TYPE_SINA);
                    }
                }

                // The library's error code and message stay here; onShareFail carries only the
                // platform type.
                @Override
                public void onError(int i, String msg) {
                    if (listener != null) {
                        listener.onShareFail(SharePlatform.TYPE_SINA);
                    }
                }
            });
        }
    }
}
