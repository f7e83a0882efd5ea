package com.dratetia.clpay.sdk;

import android.content.Context;

import com.dratetia.clpay.model.AndroidPayInfo;
import com.dratetia.clpay.standin.PayChannelStandIn;

/**
 * Looks for the phone maker's pay service on the device; the callback gets it, or null when
 * there is none.
 */
public final class AndroidPayChecker {

    public interface Callback {
        void onResult(AndroidPayInfo info);
    }

    private AndroidPayChecker() {
    }

    public static void check(Context context, Callback callback) {
        callback.onResult(PayChannelStandIn.androidPay(context));
    }
}
