package com.dratetia.clshare.share.listener;

import android.os.Bundle;

import com.dratetia.clshare.core.ShareCallback;
import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.share.ShareManager;

/**
 * The share outcome under the name ClShareManager takes (the three calls of ShareCallback), and
 * under the channel calls that a share helper's listener hears (ShareManager.ShareListener, a
 * failure as onError); each call is optional.
 */
public interface ShareListener extends ShareCallback, ShareManager.ShareListener {
    @Override
    default void onComplete(Bundle data) {
    }

    @Override
    default void onCancel() {
    }

    @Override
    default void onError(int code, String message) {
    }

    default void onError(ShareChannel channel) {
    }

    @Override
    default void onFailure(ShareChannel channel) {
        onError(channel);
    }
}
