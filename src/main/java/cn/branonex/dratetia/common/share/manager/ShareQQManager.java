/*
 * Sends a share to QQ through the platform share manager and passes the result on to the share
 * listener. share() copies the non-empty fields of the incoming info into a model kept for the
 * manager's whole lifetime, fires onStart, then hands the model and a new callback to doShare. The
 * callback maps complete, cancel and error to onSuccess, onCancel and onFailure. cancel() resets
 * the platform manager only after a share has been started.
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

public class ShareQQManager extends ShareManager {

    private Activity activity;

    /**
     * Created once and reused, so a field left empty in a later ShareInfo keeps the value set by
     * an earlier call.
     */
    private ShareInfoModel shareInfo;
    /**
     * Package-private; set only once share() gets past its null check, which is what cancel()
     * tests before resetting.
     */
    ShareCallback listener;

    public ShareQQManager(Activity activity) {
        this.activity = activity;
        this.shareInfo = new ShareInfoModel();
    }

    @Override
    public void share(@NonNull ShareInfo shareInfo) {
        if (shareInfo == null) {
            return;
        }
        EventTracker.logEventWithValueDebug(activity, "017_share_channel", "QQ好友");
        if (!TextUtils.isEmpty(shareInfo.getText())) {
            this.shareInfo.setText(shareInfo.getText());
        }
        if (!TextUtils.isEmpty(shareInfo.getImageUrl())) {
            this.shareInfo.setImageUrl(shareInfo.getImageUrl());
        }
        if (!TextUtils.isEmpty(shareInfo.getThumbUrl())) {
            this.shareInfo.setThumbUrl(shareInfo.getThumbUrl());
        }
        // A positive style takes precedence and the title is then not copied; with a style of 0 or
        // less, a non-empty title is copied instead.
        if (shareInfo.getShareStyle() > 0) {
            this.shareInfo.setShareStyle(shareInfo.getShareStyle());
        } else {
            if (!TextUtils.isEmpty(shareInfo.getTitle())) {
                this.shareInfo.setTitle(shareInfo.getTitle());
            }
        }

        if (this.shareListener != null) {
            this.shareListener.onStart(ShareChannel.TYPE_QQ);
        }

        // Each call replaces the previous callback; the error code and message are dropped and
        // reported only as a failure.
        listener = new ShareCallback() {
            @Override
            public void onComplete(Bundle bundle) {
                if (ShareQQManager.this.shareListener != null) {
                    ShareQQManager.this.shareListener.onSuccess(ShareChannel.TYPE_QQ);
                }
            }

            @Override
            public void onCancel() {
                if (ShareQQManager.this.shareListener != null) {
                    ShareQQManager.this.shareListener.onCancel(ShareChannel.TYPE_QQ);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (ShareQQManager.this.shareListener != null) {
                    ShareQQManager.this.shareListener.onFailure(ShareChannel.TYPE_QQ);
                }
            }
        };

        // 平台类型 1: QQ
        SharePlatformManager.getInstance().doShare(activity, 1, this.shareInfo, listener);
    }

    @Override
    public void cancel() {
        super.cancel();
        // On a manager whose share() never ran, or returned early on null, only the base class
        // cancel runs.
        if (listener != null) {
            SharePlatformManager.getInstance().reset();
        }
    }
}
