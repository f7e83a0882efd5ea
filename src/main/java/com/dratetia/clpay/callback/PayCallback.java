package com.dratetia.clpay.callback;

import com.dratetia.clpay.sdk.PayChannel;
import com.dratetia.clpay.sdk.PayStatus;

/**
 * The course of one payment: the channel chosen, the start, then paid, cancelled or an error
 * (an unpaid order reports PayStatus.UNPAID's code). a(), b() and a(PayStatus) are the short
 * names some callers implement: paid, a phone number to bind, and each status change.
 */
public interface PayCallback {

    default void onChannelSelected(PayChannel channel) {
    }

    default void onPayStart() {
        a(PayStatus.STARTED);
    }

    default void onSuccess() {
        a();
    }

    void onCancel();

    void onError(int code, String message);

    /** Paid. */
    default void a() {
    }

    /** The account has no phone number bound yet. */
    default void b() {
    }

    default void a(PayStatus status) {
    }
}
