package com.dratetia.clpay.sdk;

/**
 * The pay channels, each with the code the order server uses for it.
 */
public enum PayChannel {
    WECHAT("weixin"),
    ALIPAY("alipay"),
    YWT("cmb_ywt"),
    UNION("union_widget"),
    ANDROIDPAY("android_pay"),
    WALLET("wallet");

    private final String code;

    PayChannel(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The channel of a server code, or null for an unknown one. */
    public static PayChannel fromCode(String code) {
        for (PayChannel channel : values()) {
            if (channel.code.equals(code)) {
                return channel;
            }
        }
        return null;
    }
}
