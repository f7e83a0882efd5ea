package com.dratetia.clshare.share.listener;

import com.dratetia.clshare.core.ShareCallback;

/**
 * The share outcome under the name ClShareManager takes; the same three calls as ShareCallback.
 */
public interface ShareListener extends ShareCallback {
}
