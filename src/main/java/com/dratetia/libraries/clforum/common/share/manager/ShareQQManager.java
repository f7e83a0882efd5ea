/*
 * Shares a ShareContent to QQ through the ClShareManager library and reports each stage, tagged
 * SharePlatform.TYPE_QQ, to the listener inherited from ShareCallbacks. share copies the non-empty
 * fields into the single ShareParams made in the constructor and raises onShareStart. It then
 * starts the share with the integer code 1 and maps the library's complete, cancel and error
 * callbacks to success, cancel and fail.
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
 * qq分享
 */
public class ShareQQManager extends ShareCallbacks {

    private Activity activity;
    private ShareParams shareParams;

    public ShareQQManager(Activity activity) {
        this.activity = activity;
        shareParams = new ShareParams();
    }

    @Override
    public void share(ShareContent content) {
        // A null content does nothing at all, not even onShareStart.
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
            // A positive image resource takes priority over an image URL. For example, imageRes 0
            // with a non-empty imageUrl sets only the URL.
            if (content.getImageRes() > 0) {
                shareParams.setImageRes(content.getImageRes());
            } else if (!TextUtils.isEmpty(content.getImageUrl())) {
                shareParams.setImageUrl(content.getImageUrl());
            }
            if (listener != null) {
                listener.onShareStart(SharePlatform.TYPE_QQ);
            }
            ClShareManager.getInstance().share(activity, 1, shareParams, new ShareListener() {
                @Override
                public void onComplete(Bundle bundle) {
                    if (listener != null) {
                        listener.onShareSuccess(SharePlatform.TYPE_QQ);
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onShareCancel(SharePlatform.TYPE_QQ);
                    }
                }

                // The error code and message are dropped; the listener only learns that the QQ
                // share failed.
                @Override
                public void onError(int i, String msg) {
                    if (listener != null) {
                        listener.onShareFail(SharePlatform.TYPE_QQ);
                    }
                }
            });
        }
    }
}
