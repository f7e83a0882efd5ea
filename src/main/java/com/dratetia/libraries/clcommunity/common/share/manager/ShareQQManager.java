/*
 * Shares content through CLShare on channel code 1 and reports the results to the listener as
 * TYPE_QQ events. share copies the non-empty fields of a ShareInfo into one reused ShareContent,
 * signals the start, then hands the content off to CLShare. cancel releases CLShare only after a
 * share has been started.
 */
package com.dratetia.libraries.clcommunity.common.share.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.clshare.api.CLShare;
import com.dratetia.clshare.core.ShareCallback;
import cn.branonex.dratetia.common.share.model.ShareContent;
import com.dratetia.clshare.share.ShareManager;
import com.dratetia.libraries.clcommunity.common.share.ShareType;
import com.dratetia.clshare.model.ShareInfo;

public class ShareQQManager extends ShareManager {
    private Activity activity;
    private ShareContent shareContent;

    public ShareQQManager(Activity activity) {
        this.activity = activity;
        shareContent = new ShareContent();
    }

    @Override
    public void share(ShareInfo info) {
        if (info == null) {
            return;
        }
        // shareContent lives across calls, so any field that is empty in this info keeps its value
        // from an earlier share.
        if (!TextUtils.isEmpty(info.title)) {
            shareContent.setTitle(info.title);
        }
        if (!TextUtils.isEmpty(info.description)) {
            shareContent.setDescription(info.description);
        }
        if (!TextUtils.isEmpty(info.url)) {
            shareContent.setUrl(info.url);
        }
        // A positive resource id wins over an image URL. If neither is set, the previous image
        // stays.
        if (info.imageRes > 0) {
            shareContent.setImageRes(info.imageRes);
        } else if (!TextUtils.isEmpty(info.imageUrl)) {
            shareContent.setImageUrl(info.imageUrl);
        }
        // listener is inherited from ShareManager. While it is null, every event is silently
        // dropped.
        if (listener != null) {
            listener.onShareStart(ShareType.TYPE_QQ);
        }
        CLShare.getInstance().share(activity, 1, shareContent, callback = new ShareCallback() {
            @Override
            public void onSuccess(Bundle arg) {
                if (listener != null) {
                    listener.onShareSuccess(ShareType.TYPE_QQ);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onShareCancel(ShareType.TYPE_QQ);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onShareFail(ShareType.TYPE_QQ);
                }
            }
        });
    }

    /**
     * Assigned on each share and never cleared. cancel only uses it to tell whether any share was
     * started.
     */
    ShareCallback callback;

    @Override
    public void cancel() {
        super.cancel();
        if (callback != null) {
            CLShare.getInstance().release();
        }
    }
}
