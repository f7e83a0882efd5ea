package com.dratetia.clshare.share;

import com.dratetia.clshare.model.ShareInfo;

/**
 * Shares to one channel; each channel's manager subclasses it. The listener hears the start and
 * the outcome of each share.
 */
public abstract class ShareManager {

    /** The start and outcome of a share on a channel; each call is optional. */
    public interface ShareListener {
        default void onStart(ShareChannel channel) {
            onShareStart(channel);
        }

        default void onSuccess(ShareChannel channel) {
            onShareSuccess(channel);
        }

        default void onCancel(ShareChannel channel) {
            onShareCancel(channel);
        }

        default void onFailure(ShareChannel channel) {
            onShareFailed(channel);
        }

        /** The live room's names of the four outcomes. */
        default void onShareStart(ShareChannel channel) {
        }

        default void onShareSuccess(ShareChannel channel) {
        }

        default void onShareCancel(ShareChannel channel) {
        }

        default void onShareFailed(ShareChannel channel) {
        }
    }

    protected ShareListener shareListener;

    public void setListener(ShareListener listener) {
        this.shareListener = listener;
    }

    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    public ShareListener getListener() {
        return shareListener;
    }

    public abstract void share(ShareInfo shareInfo);

    /** Stops waiting for the current share. */
    public void cancel() {
    }

    /** Drops the listener, so no outcome reaches it any more. */
    public void release() {
        cancel();
        shareListener = null;
    }
}
