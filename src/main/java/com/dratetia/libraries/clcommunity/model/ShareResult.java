/*
 * Holds a topic's share settings; each getter returns its public field unchanged, so shareType
 * decides whether the URL field or the two mini-program fields apply.
 */
package com.dratetia.libraries.clcommunity.model;

import com.google.gson.annotations.SerializedName;

/**
 * 话题的分享设置：shareType 为 0 时分享网页（shareUrl，服务端字段 url），为 1 时分享小程序
 */
public class ShareResult {
    public int shareType;
    /**
     * Gson maps the JSON key url onto this field, so renaming the Java field keeps the mapping.
     */
    @SerializedName("url")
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
