package com.dratetia.clshare.sdk;

import android.os.Handler;
import android.os.Looper;

/** Runs share results on the main thread, where the listeners touch views. */
final class ShareThreads {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ShareThreads() {
    }

    static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
