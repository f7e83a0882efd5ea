package com.dratetia.clpay.sdk;

/**
 * Where a payment stands. Its code is what PayCallback.onError reports for it.
 */
public enum PayStatus {
    STARTED(0),
    PAID(1),
    UNPAID(-1),
    CANCELLED(-2),
    FAILED(-3),
    /** The account must bind a phone number before it can pay. */
    NEED_BIND_PHONE(-4);

    private final int code;

    PayStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
