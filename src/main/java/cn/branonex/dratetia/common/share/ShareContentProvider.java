/*
 * Supplies the share library with per-channel ShareInfo in one of two modes, chosen by whether
 * getPlatforms() returns null. With the five-string constructor, getPlatforms() returns null.
 * getChannels then offers a fixed four-channel list, and getShareInfo packs the stored strings
 * into ShareInfo slots by channel. A subclass that overrides getPlatforms() to return non-null
 * switches both methods to platform mode. Channels are then derived from the platforms by enum
 * name, and each channel's ShareInfo comes from the subclass's createContent.
 */
package cn.branonex.dratetia.common.share;

import android.text.TextUtils;

import com.dratetia.clshare.share.BaseShareProvider;
import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.model.ShareInfo;

import cn.branonex.dratetia.common.share.model.ShareContent;

/**
 * Fills ShareInfo the same way as the other providers: image URL in title, link in thumb URL.
 * A subclass made with no arguments gives its content per platform instead (createContent for each
 * of getPlatforms).
 */
public class ShareContentProvider extends BaseShareProvider {
    private String content;
    private String title;
    private String imageUrl;
    private String url;
    private String extra;

    public ShareContentProvider(
            String imageUrl,
            String title,
            String content,
            String url,
            String extra) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.content = content;
        this.url = url;
        this.extra= extra;
    }

    /**
     * Leaves all five fields null, so the string-based branch of getShareInfo works with nulls
     * unless getPlatforms() is overridden to return non-null.
     */
    protected ShareContentProvider() {
    }

    /**
     * Hook for platform mode; returning null makes getShareInfo hand back an empty ShareInfo for
     * that channel.
     */
    protected ShareContent createContent(SharePlatform platform) {
        return null;
    }

    protected SharePlatform[] getPlatforms() {
        return null;
    }

    @Override
    public ShareInfo getShareInfo(ShareChannel channel) {
        if (getPlatforms() != null) {
            // The channel is converted by enum name. Each ShareChannel asked for must have a
            // SharePlatform constant of the same name, or valueOf throws IllegalArgumentException.
            ShareContent content = createContent(SharePlatform.valueOf(channel.name()));
            return content == null ? new ShareInfo() : content.getShareInfo(channel);
        }
        if (TextUtils.isEmpty(imageUrl)){
            // The default logo is written into the field, so it persists for every later call on
            // this provider.
            imageUrl = "http://img.feiniao.example/g1/img/p/czwimg/logo.png";
        }

        ShareInfo shareInfo = new ShareInfo();
        switch (channel) {
            case TYPE_WEIXIN_CIRCLE:
                shareInfo.setTitle(imageUrl);
                // String concatenation turns a null title or content into the text "null", e.g. a
                // null title with content "c" gives "null c".
                shareInfo.setText(title + " " + content);
                shareInfo.setImageUrl(" ");
                shareInfo.setThumbUrl(url);
                break;
            case TYPE_QQ:
            case TYPE_WEIXIN:
                shareInfo.setTitle(imageUrl);
                shareInfo.setText(title);
                shareInfo.setImageUrl(content);
                shareInfo.setThumbUrl(url);
                break;
            case TYPE_SINA:
                shareInfo.setTitle(imageUrl);
                // TYPE_SINA gets one text, built as title, newline, content, two spaces, url,
                // placed in the image URL slot; "A", "B", "u" gives "A\nB  u".
                shareInfo.setImageUrl(new StringBuffer().append(title).append("\n").append(content).append("  ").append(url).toString());
                break;
            case TYPE_COPY_LINK:
                // Copy-link puts url, '#', content in the thumb slot, so "u" and "c" give "u#c";
                // channels not listed, such as TYPE_DOWNLOAD, fall to default and get an empty
                // ShareInfo.
                shareInfo.setThumbUrl(url + "#" + content);
                break;
            default:
                break;
        }
        return shareInfo;
    }



    @Override
    public ShareChannel[] getChannels() {
        // Platform order is kept in the returned channel array, and each name must match a
        // ShareChannel constant or valueOf throws.
        SharePlatform[] platforms = getPlatforms();
        if (platforms != null) {
            ShareChannel[] channels = new ShareChannel[platforms.length];
            for (int i = 0; i < platforms.length; i++) {
                channels[i] = ShareChannel.valueOf(platforms[i].name());
            }
            return channels;
        }
        ShareChannel[] shareChannels = new ShareChannel[]{
                ShareChannel.TYPE_WEIXIN_CIRCLE,
                ShareChannel.TYPE_WEIXIN,
                ShareChannel.TYPE_QQ,
                ShareChannel.TYPE_SINA
        };

        return shareChannels;
    }
}
