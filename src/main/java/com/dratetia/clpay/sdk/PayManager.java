package com.dratetia.clpay.sdk;

import com.dratetia.clpay.standin.PayChannelStandIn;

/**
 * Takes the answer of a channel's own screen (the CMB web page, the WeChat Pay screen) for the
 * payment in progress. A channel that says it is done is checked with the pay server: only an
 * order the server holds as paid reports success, any other reports unpaid.
 */
public class PayManager {
    private static PayClient current;

    static synchronized void begin(PayClient client) {
        current = client;
    }

    private static synchronized PayClient current() {
        return current;
    }

    public void notifySuccess(PayChannel channel) {
        PayClient client = current();
        if (client != null) {
            client.report(PayChannelStandIn.orderStatus(client.getSerialNumber()));
        }
    }

    public void notifyCancel(PayChannel channel) {
        PayClient client = current();
        if (client != null) {
            client.report(PayStatus.CANCELLED);
        }
    }

    public void notifyError(PayChannel channel) {
        PayClient client = current();
        if (client != null) {
            client.report(PayStatus.FAILED);
        }
    }
}
