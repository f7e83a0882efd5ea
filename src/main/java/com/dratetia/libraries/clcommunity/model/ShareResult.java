package com.dratetia.libraries.clcommunity.model;

/**
 * 话题的分享设置：shareType 为 0 时分享网页（shareUrl），为 1 时分享小程序
 */
public class ShareResult {
    public int shareType;
    public String shareUrl;
    public String miniProgramId;
    public String miniProgramShareScheme;

    public int getShareType() {
        return shareType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public String getMiniProgramShareScheme() {
        return miniProgramShareScheme;
    }
}
