/*
 * Sends a share to WeChat friends through the platform share manager and reports the outcome to
 * the share listener. share() merges the non-empty fields of the incoming info into a model held
 * for the manager's lifetime, fires onStart, then passes the model and a new callback to doShare.
 * The callback converts complete, cancel and error into onSuccess, onCancel and onFailure.
 * cancel() resets the platform manager only if a share has already been started.
 */
package cn.branonex.dratetia.common.share.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.branonex.dratetia.app.EventTracker;

import com.dratetia.clshare.core.ShareCallback;
import com.dratetia.clshare.core.SharePlatformManager;
import com.dratetia.clshare.information.ShareInfoModel;
import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.share.ShareManager;
import com.dratetia.clshare.model.ShareInfo;

public class ShareWeiXinManager extends ShareManager {


    private Activity activity;

    /**
     * Kept across calls: a field that is empty in a later ShareInfo keeps whatever an earlier call
     * set.
     */
    private ShareInfoModel shareInfo;
    /**
     * Assigned only once share() gets past its null check; cancel() relies on this to skip the
     * reset.
     */
    private ShareCallback listener;

    public ShareWeiXinManager(Activity activity) {
        this.activity = activity;
        this.shareInfo = new ShareInfoModel();
    }

    @Override
    public void share(@NonNull ShareInfo shareInfo) {
        // A null argument returns before the tracking event and onStart, so no callback fires.
        if (shareInfo == null) {
            return;
        }

        EventTracker.logEventWithValueDebug(activity, "017_share_channel", "微信");

        if (!TextUtils.isEmpty(shareInfo.getText())) {
            this.shareInfo.setText(shareInfo.getText());
        }
        if (!TextUtils.isEmpty(shareInfo.getImageUrl())) {
            this.shareInfo.setImageUrl(shareInfo.getImageUrl());
        }
        if (!TextUtils.isEmpty(shareInfo.getThumbUrl())) {
            this.shareInfo.setThumbUrl(shareInfo.getThumbUrl());
        }
        // When the style is positive it is set and the title is left alone; otherwise a non-empty
        // title is copied.
        if (shareInfo.getShareStyle() > 0) {
            this.shareInfo.setShareStyle(shareInfo.getShareStyle());
        } else {
            if (!TextUtils.isEmpty(shareInfo.getTitle())) {
                this.shareInfo.setTitle(shareInfo.getTitle());
            }
        }

        if (this.shareListener != null) {
            this.shareListener.onStart(ShareChannel.TYPE_WEIXIN);
        }

        // A new callback replaces the old one on each call; the error code and message are not
        // passed on.
        this.listener = new ShareCallback() {
            @Override
            public void onComplete(Bundle platformActions) {
                if (ShareWeiXinManager.this.shareListener != null) {
                    ShareWeiXinManager.this.shareListener.onSuccess(ShareChannel.TYPE_WEIXIN);
                }
            }

            @Override
            public void onCancel() {
                if (ShareWeiXinManager.this.shareListener != null) {
                    ShareWeiXinManager.this.shareListener.onCancel(ShareChannel.TYPE_WEIXIN);
                }
            }

            @Override
            public void onError(int i, String s) {
                if (ShareWeiXinManager.this.shareListener != null) {
                    ShareWeiXinManager.this.shareListener.onFailure(ShareChannel.TYPE_WEIXIN);
                }
            }
        };

        // 平台类型 4: 微信
        SharePlatformManager.getInstance().doShare(activity, 4, this.shareInfo, this.listener);
    }

    @Override
    public void cancel() {
        super.cancel();
        // On a manager that never started a share, only the base class cancel runs.
        if (this.listener != null) {
            SharePlatformManager.getInstance().reset();
        }
    }
}
