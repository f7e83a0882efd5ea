/*
 * Sends a share to the WeChat Moments channel through the platform share manager and forwards the
 * result to the share listener. share() merges text, thumbnail, and either style or title into a
 * model kept for the manager's lifetime, fires onStart, then calls doShare with that model and a
 * fresh callback. The callback maps complete, cancel and error to onSuccess, onCancel and
 * onFailure. cancel() resets the platform manager once a share has been started.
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

public class ShareWeiXinCircleManager extends ShareManager {


    private Activity activity;

    /**
     * Reused between calls, so a field left empty in a later ShareInfo keeps its earlier value.
     */
    private ShareInfoModel shareInfo;
    /**
     * Null until share() has run once; cancel() checks it before resetting.
     */
    private ShareCallback listener;

    public ShareWeiXinCircleManager(Activity activity) {
        this.activity = activity;
        this.shareInfo = new ShareInfoModel();
    }

    @Override
    public void share(@NonNull ShareInfo shareInfo) {
        // The argument must be non-null, as annotated; the tracking event is logged before any
        // field is read.
        EventTracker.logEventWithValueDebug(activity, "017_share_channel", "朋友圈");

        if (!TextUtils.isEmpty(shareInfo.getText())) {
            this.shareInfo.setText(shareInfo.getText());
        }
        // Only text, thumbnail, and title or style are copied; the incoming image URL is not used
        // by this channel.
        if (!TextUtils.isEmpty(shareInfo.getThumbUrl())) {
            this.shareInfo.setThumbUrl(shareInfo.getThumbUrl());
        }
        // A positive style replaces the title; a style of 0 or less copies a non-empty title
        // instead.
        if (shareInfo.getShareStyle() > 0) {
            this.shareInfo.setShareStyle(shareInfo.getShareStyle());
        } else {
            if (!TextUtils.isEmpty(shareInfo.getTitle())) {
                this.shareInfo.setTitle(shareInfo.getTitle());
            }
        }

        if (this.shareListener != null) {
            this.shareListener.onStart(ShareChannel.TYPE_WEIXIN_CIRCLE);
        }

        // Replaced on every call; error details are dropped and reported only as a failure.
        this.listener = new ShareCallback() {
            @Override
            public void onComplete(Bundle platformActions) {
                if (ShareWeiXinCircleManager.this.shareListener != null) {
                    ShareWeiXinCircleManager.this.shareListener.onSuccess(ShareChannel.TYPE_WEIXIN_CIRCLE);
                }
            }

            @Override
            public void onCancel() {
                if (ShareWeiXinCircleManager.this.shareListener != null) {
                    ShareWeiXinCircleManager.this.shareListener.onCancel(ShareChannel.TYPE_WEIXIN_CIRCLE);
                }
            }

            @Override
            public void onError(int i, String s) {
                if (ShareWeiXinCircleManager.this.shareListener != null) {
                    ShareWeiXinCircleManager.this.shareListener.onFailure(ShareChannel.TYPE_WEIXIN_CIRCLE);
                }
            }
        };

        // 平台类型 8: 微信朋友圈
        SharePlatformManager.getInstance().doShare(activity, 8, this.shareInfo, this.listener);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Skipped when share() never ran, so cancelling an unused manager only does the base class
        // work.
        if (this.listener != null) {
            SharePlatformManager.getInstance().reset();
        }
    }
}
