/*
 * A single shared instance that starts payments and keeps the WeChat app id. The app id stays null
 * until setWechatAppId is called.
 */
package com.dratetia.clpay.sdk;

import android.app.Activity;

/**
 * Starts payments and holds the WeChat app id that WeChat Pay answers to.
 */
public class ClPayManager {
    private static final ClPayManager INSTANCE = new ClPayManager();

    private String wechatAppId;

    private ClPayManager() {
    }

    public static ClPayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each call creates a new PayBuilder with its own PayClient, so payments share no state with
     * each other or with PayClient.getInstance().
     */
    public PayBuilder newPayment(Activity activity, String money, String serialNumber) {
        return new PayBuilder(activity, money, serialNumber);
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }
}
