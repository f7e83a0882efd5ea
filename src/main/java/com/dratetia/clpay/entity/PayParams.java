package com.dratetia.clpay.entity;

/**
 * An order to pay as the web pages hand it over: who pays (uid, device id), the order id and
 * its signed info, and which channels the page allows. The one-letter setters are the names the
 * callers use: a(uid), c(device id), e(order id), d(order info); a/d/e/f(boolean) allow Alipay,
 * wallet, WeChat and CMB YWT.
 */
public class PayParams {
    private String uid;
    private String deviceId;
    private String orderId;
    private String orderInfo;
    private boolean alipay;
    private boolean wallet;
    private boolean wechat;
    private boolean ywt;

    public PayParams a(String uid) {
        this.uid = uid;
        return this;
    }

    public PayParams c(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public PayParams e(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public PayParams d(String orderInfo) {
        this.orderInfo = orderInfo;
        return this;
    }

    public PayParams a(boolean alipay) {
        this.alipay = alipay;
        return this;
    }

    public PayParams d(boolean wallet) {
        this.wallet = wallet;
        return this;
    }

    public PayParams e(boolean wechat) {
        this.wechat = wechat;
        return this;
    }

    public PayParams f(boolean ywt) {
        this.ywt = ywt;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    /** The allowed channel codes in the order WeChat, Alipay, CMB YWT, wallet. */
    public String[] getChannels() {
        java.util.List<String> list = new java.util.ArrayList<>();
        if (wechat) list.add("weixin");
        if (alipay) list.add("alipay");
        if (ywt) list.add("cmb_ywt");
        if (wallet) list.add("wallet");
        return list.toArray(new String[0]);
    }
}
