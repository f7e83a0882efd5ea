package com.dratetia.clshare.core;

import android.content.Context;
import android.text.TextUtils;

/**
 * The share set-up that ShareManager.init takes: the application context and the app key of each
 * platform. A platform can be used only when its key is set.
 * Platforms: 1 QQ, 32 QQ zone, 2 Weibo, 4 WeChat, 8 WeChat moments, 16 WeChat favourites.
 */
public class ShareChecker {
    private final Context context;
    private String wechatAppId;
    private String weiboAppKey;
    private String weiboRedirectUrl;
    private String qqAppId;

    public ShareChecker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public ShareChecker setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
        return this;
    }

    public ShareChecker setWeiboAppKey(String weiboAppKey, String redirectUrl) {
        this.weiboAppKey = weiboAppKey;
        this.weiboRedirectUrl = redirectUrl;
        return this;
    }

    public ShareChecker setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
        return this;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public String getWeiboAppKey() {
        return weiboAppKey;
    }

    public String getWeiboRedirectUrl() {
        return weiboRedirectUrl;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    /** True when the platform is known and its key is set. */
    public boolean check(int platform) {
        switch (platform) {
            case 4:
            case 8:
            case 16:
                return !TextUtils.isEmpty(wechatAppId);
            case 2:
                return !TextUtils.isEmpty(weiboAppKey);
            case 1:
            case 32:
                return !TextUtils.isEmpty(qqAppId);
            default:
                return false;
        }
    }
}
