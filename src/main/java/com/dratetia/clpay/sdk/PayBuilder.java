/*
 * Fills one PayClient as the setters are chained; build() hands back that client.
 */
package com.dratetia.clpay.sdk;

import android.app.Activity;

import com.dratetia.clpay.callback.PayCallback;

/**
 * Sets up a payment: the channels allowed, the callback, test mode and the wallet balance to use.
 */
public class PayBuilder {
    private final PayClient client = new PayClient();

    PayBuilder(Activity activity, String money, String serialNumber) {
        client.activity = activity;
        client.money = money;
        client.serialNumber = serialNumber;
    }

    public PayBuilder setChannels(String... channels) {
        // A null channel list becomes an empty array. showChannels then finds no channel and
        // reports FAILED instead of failing on null.
        client.channels = channels == null ? new String[0] : channels;
        return this;
    }

    /**
     * setPayChannels is another name for setChannels, and setDebugMode for setTestMode.
     */
    public PayBuilder setPayChannels(String... channels) {
        return setChannels(channels);
    }

    public PayBuilder setCallback(PayCallback callback) {
        client.callback = callback;
        return this;
    }

    public PayBuilder setTestMode(boolean testMode) {
        client.testMode = testMode;
        return this;
    }

    public PayBuilder setDebugMode(boolean debugMode) {
        return setTestMode(debugMode);
    }

    public PayBuilder setBalance(String balance) {
        client.balance = balance;
        return this;
    }

    /**
     * Returns the same client each time, so a setter called after build still changes the client
     * already handed out.
     */
    public PayClient build() {
        return client;
    }
}
