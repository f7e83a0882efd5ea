package com.dratetia.clshare.core;

import android.os.Bundle;

/**
 * The outcome of one share or sign-in on a platform: completed (with what the platform returned),
 * cancelled, or failed with a code from ShareErrorCodes and its message.
 */
public interface ShareCallback {
    void onComplete(Bundle data);

    void onCancel();

    void onError(int code, String message);
}
