package com.dratetia.libraries.clforum.common.share;

import cn.branonex.dratetia.common.share.SharePlatform;
import cn.branonex.dratetia.common.share.model.ShareContent;

/**
 * One share channel of the forum's share sheet: it shares a content and tells its listener how the
 * share went.
 */
public abstract class ShareCallbacks {

    protected OnShareListener listener;

    public void setOnShareListener(OnShareListener listener) {
        this.listener = listener;
    }

    public abstract void share(ShareContent content);

    public void release() {
        listener = null;
    }

    /** How one share went, per platform; the channels call the onShare* forms. */
    public interface OnShareListener {
        void onStart(SharePlatform platform);

        void onSuccess(SharePlatform platform);

        void onFailure(SharePlatform platform);

        void onCancel(SharePlatform platform);

        default void onShareStart(SharePlatform platform) {
            onStart(platform);
        }

        default void onShareSuccess(SharePlatform platform) {
            onSuccess(platform);
        }

        default void onShareFail(SharePlatform platform) {
            onFailure(platform);
        }

        default void onShareCancel(SharePlatform platform) {
            onCancel(platform);
        }
    }
}
