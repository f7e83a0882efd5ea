package com.dratetia.libraries.clforum.common.share;

import java.util.Arrays;
import java.util.List;

import cn.branonex.dratetia.common.share.SharePlatform;
import cn.branonex.dratetia.common.share.model.ShareContent;

/**
 * What a share sheet offers: its title, the platforms it lists and the content each platform gets
 * (the same content for all unless a subclass says otherwise).
 */
public class ShareData {

    private final String title;
    private final List<SharePlatform> platforms;
    private final ShareContent content;

    public ShareData(String title, ShareContent content) {
        this(title, Arrays.asList(SharePlatform.TYPE_WEIXIN, SharePlatform.TYPE_WEIXIN_CIRCLE,
                SharePlatform.TYPE_QQ, SharePlatform.TYPE_SINA), content);
    }

    public ShareData(String title, List<SharePlatform> platforms, ShareContent content) {
        this.title = title;
        this.platforms = platforms;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public List<SharePlatform> getPlatforms() {
        return platforms;
    }

    public ShareContent getShareContent(SharePlatform platform) {
        return content;
    }
}
