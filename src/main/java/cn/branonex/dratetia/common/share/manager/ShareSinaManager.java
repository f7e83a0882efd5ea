/*
 * Sends a share to Sina Weibo through the platform share manager and passes the outcome on to the
 * share listener. share() merges the non-empty fields of the incoming info into a model this
 * manager keeps, fires onStart, and calls doShare with that model and a new callback. The callback
 * turns complete, cancel and error into onSuccess, onCancel and onFailure for the Sina channel.
 * cancel() also resets the platform manager once a share has been started.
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

public class ShareSinaManager extends ShareManager {

    private Activity activity;

    /**
     * Reused across calls: an empty field in a later ShareInfo leaves the earlier value in place.
     */
    private ShareInfoModel shareInfo;
    /**
     * Stays null until share() passes its null check; cancel() uses it to decide whether to reset
     * the platform manager.
     */
    private ShareCallback listener;

    public ShareSinaManager(Activity activity) {
        this.activity = activity;
        this.shareInfo = new ShareInfoModel();
    }

    @Override
    public void share(@NonNull ShareInfo shareInfo) {
        if (shareInfo == null) {
            return;
        }
        EventTracker.logEventWithValueDebug(activity, "017_share_channel", "新浪");

        if (!TextUtils.isEmpty(shareInfo.getText())) {
            this.shareInfo.setText(shareInfo.getText());
        }
        if (!TextUtils.isEmpty(shareInfo.getImageUrl())) {
            this.shareInfo.setImageUrl(shareInfo.getImageUrl());
        }
        if (!TextUtils.isEmpty(shareInfo.getThumbUrl())) {
            this.shareInfo.setThumbUrl(shareInfo.getThumbUrl());
        }
        // The style wins when positive and the title is then not set; a style of 0 or less lets a
        // non-empty title through.
        if (shareInfo.getShareStyle() > 0) {
            this.shareInfo.setShareStyle(shareInfo.getShareStyle());
        } else {
            if (!TextUtils.isEmpty(shareInfo.getTitle())) {
                this.shareInfo.setTitle(shareInfo.getTitle());
            }
        }

        if (this.shareListener != null) {
            this.shareListener.onStart(ShareChannel.TYPE_SINA);
        }

        // Replaced on every call, so only the callback given to the latest doShare is kept.
        this.listener = new ShareCallback() {
            @Override
            public void onComplete(Bundle platformActions) {
                if (ShareSinaManager.this.shareListener != null) {
                    ShareSinaManager.this.shareListener.onSuccess(ShareChannel.TYPE_SINA);
                }
            }

            @Override
            public void onCancel() {
                if (ShareSinaManager.this.shareListener != null) {
                    ShareSinaManager.this.shareListener.onCancel(ShareChannel.TYPE_SINA);
                }
            }

            @Override
            public void onError(int i, String s) {
                // The platform's error code and message are not passed on; only a failure for this
                // channel is reported.
                if (ShareSinaManager.this.shareListener != null) {
                    ShareSinaManager.this.shareListener.onFailure(ShareChannel.TYPE_SINA);
                }
            }
        };

        // 平台类型 2: 新浪微博
        SharePlatformManager.getInstance().doShare(activity, 2, this.shareInfo, this.listener);
    }

    @Override
    public void cancel() {
        super.cancel();
        // No reset happens when share() never ran, so cancelling an idle manager only runs the
        // base class logic.
        if (this.listener != null) {
            SharePlatformManager.getInstance().reset();
        }
    }


}
