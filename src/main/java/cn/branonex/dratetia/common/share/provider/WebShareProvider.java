/*
 * Builds share content for a page shown in a web view. setWebData can overwrite the constructor
 * values with the page's default message, and in getShareInfo the page's per-channel blocks in
 * ShareParams take priority whenever present. getChannels turns the page's menu names into
 * channels, or gives a fixed six-channel list when no menu is set. Before filling any ShareInfo,
 * getShareInfo removes an ac_token parameter from the stored link. It then fills slots per channel
 * from either the matching ShareParams block or the stored fields.
 */
package cn.branonex.dratetia.common.share.provider;

import android.text.TextUtils;

import com.dratetia.clshare.share.BaseShareProvider;
import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.model.ShareInfo;
import com.dratetia.support.clwebview.JsResult;
import com.dratetia.support.clwebview.ShareParams;

import java.util.ArrayList;
import java.util.List;

public class WebShareProvider extends BaseShareProvider {
    private String content;
    private String title;
    private String imageUrl;
    private String link;
    /**
     * Kept after setWebData so getShareInfo can read its per-channel blocks; when null, only the
     * stored fields are used.
     */
    private ShareParams webData;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private JsResult webView;
    /**
     * When null, getChannels returns the default channel list.
     */
    private List<String> menuItems;

    public WebShareProvider(
            String imageUrl,
            String title,
            String content,
            String link) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.content = content;
        this.link = link;
    }

    public void setWebData(ShareParams webData) {
        this.webData = webData;
        // Copies the default message over the current fields, including any null values it holds.
        applyWebData(webData);
    }

    private void applyWebData(ShareParams webData) {
        if (webData == null) return;
        ShareParams.ShareMessage message = webData.defaultMessage;

        // Without a default message the constructor values stay, but webData is still stored for
        // the per-channel blocks.
        if (message != null) {
            this.title = message.title;
            this.content = message.desc;
            this.imageUrl = message.imgUrl;
            this.link = message.link;
        }
    }

    @Override
    public ShareChannel[] getChannels() {
        // Maps the page's menu names to channels in order. Duplicates are kept, and an unknown
        // name is skipped.
        if (menuItems != null) {

            // A non-null empty list yields an empty array, not the defaults.
            List<ShareChannel> shareChannels = new ArrayList<>();
            for (int i = 0; i < this.menuItems.size(); i++) {
                String str = this.menuItems.get(i);
                ShareChannel shareChannel = null;
                if ("menu:share:clMessage".equals(str)) {
                    shareChannel = ShareChannel.TYPE_CHEYOU;
                } else if ("menu:share:wxMessage".equals(str)) {
                    shareChannel = ShareChannel.TYPE_WEIXIN;
                } else if ("menu:share:wxTimeline".equals(str)) {
                    shareChannel = ShareChannel.TYPE_WEIXIN_CIRCLE;
                } else if ("menu:share:qq".equals(str)) {
                    shareChannel = ShareChannel.TYPE_QQ;
                } else if ("menu:share:sina".equals(str)) {
                    shareChannel = ShareChannel.TYPE_SINA;
                } else if ("menu:share:sms".equals(str)) {
                    shareChannel = ShareChannel.TYPE_SMS;
                } else if ("menu:copyUrl".equals(str)) {
                    shareChannel = ShareChannel.TYPE_COPY_LINK;
                }
                if (shareChannel != null) {
                    shareChannels.add(shareChannel);
                }
            }
            return shareChannels.toArray(new ShareChannel[shareChannels.size()]);
        } else {
            // Default set used when setMenuItems was never called or was given null.
            ShareChannel[] shareChannels = new ShareChannel[]{
                    ShareChannel.TYPE_CHEYOU,
                    ShareChannel.TYPE_WEIXIN,
                    ShareChannel.TYPE_WEIXIN_CIRCLE,
                    ShareChannel.TYPE_QQ,
                    ShareChannel.TYPE_SMS,
                    ShareChannel.TYPE_COPY_LINK
            };
            return shareChannels;
        }
    }

    public JsResult getWebView() {
        return webView;
    }

    @Override
    public ShareInfo getShareInfo(ShareChannel channel) {
        // The default logo is written into the field, so it stays for later calls.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "https://download.feiniao.example/shareimg/logo.png";
        }

        // Strip the ac_token parameter from the shared link
        if (link != null) {
            // Worked example: "p?a=1&ac_token=t&b=2" becomes "p?a=1&b=2", since end moves past the
            // '&' that closes the parameter. If the token is the last parameter, end is the
            // length, and "p?a=1&ac_token=t" becomes "p?a=1&". Only the first match is removed,
            // the field keeps the result, and links inside webData are not changed.
            int start = link.indexOf("ac_token=", 0);
            if (start != -1) {
                int length = link.length();
                int end = link.indexOf('&', start);
                if (end != -1) end++;
                else end = length;
                link = link.substring(0, start) + link.substring(end);
            }
        }


        ShareInfo shareInfo = new ShareInfo();
        switch (channel) {
            case TYPE_QQ:
                // A page block sets all four slots, even when its own values are null; only the
                // text falls back to fixed text when the block's title is empty.
                if (webData != null && webData.qq != null) {
                    shareInfo.setTitle(this.webData.qq.imgUrl);
                    shareInfo.setText(!TextUtils.isEmpty(webData.qq.title) ? webData.qq.title : "飞鸟");
                    shareInfo.setImageUrl(this.webData.qq.desc);
                    shareInfo.setThumbUrl(this.webData.qq.link);
                } else {
                    shareInfo.setTitle(imageUrl);
                    shareInfo.setText(!TextUtils.isEmpty(title) ? title : "飞鸟");
                    shareInfo.setImageUrl(content);
                    shareInfo.setThumbUrl(link);
                }

                break;
            case TYPE_WEIXIN_CIRCLE:
                if (webData != null && webData.wxTimeline != null) {
                    // A "photo" block sets only the image URL in the title slot, leaving text and
                    // link unset.
                    if ("photo".equals(webData.wxTimeline.type)) {
                        shareInfo.setTitle(this.webData.wxTimeline.imgUrl);
                    } else {
                        shareInfo.setTitle(this.webData.wxTimeline.imgUrl);
                        shareInfo.setText(this.webData.wxTimeline.title);
                        // A single space fills the image URL slot here, as in the fallback when
                        // content is empty.
                        shareInfo.setImageUrl(" ");
                        shareInfo.setThumbUrl(this.webData.wxTimeline.link);
                    }

                } else {
                    shareInfo.setTitle(imageUrl);
                    shareInfo.setText(!TextUtils.isEmpty(title) ? title : "飞鸟");
                    shareInfo.setImageUrl(!TextUtils.isEmpty(content) ? content : " ");
                    shareInfo.setThumbUrl(link);
                }
                break;
            case TYPE_WEIXIN:
                if (webData != null && webData.wxMessage != null) {

                    // Same photo rule as TYPE_WEIXIN_CIRCLE: only the image URL is passed.
                    if ("photo".equals(webData.wxMessage.type)) {
                        shareInfo.setTitle(this.webData.wxMessage.imgUrl);
                    } else {
                        shareInfo.setTitle(webData.wxMessage.imgUrl);
                        shareInfo.setText(!TextUtils.isEmpty(webData.wxMessage.title) ? webData.wxMessage.title : "飞鸟");
                        shareInfo.setImageUrl(this.webData.wxMessage.desc);
                        shareInfo.setThumbUrl(this.webData.wxMessage.link);
                    }
                } else {
                    shareInfo.setTitle(imageUrl);
                    shareInfo.setText(!TextUtils.isEmpty(title) ? title : "飞鸟");
                    shareInfo.setImageUrl(content);
                    shareInfo.setThumbUrl(link);
                }
                break;
            case TYPE_SINA:
                if (webData != null && webData.sina != null) {
                    shareInfo.setTitle(this.webData.sina.imgUrl);
                    // Title and link are joined by one space into the image URL slot; a null part
                    // appears as "null".
                    shareInfo.setImageUrl(new StringBuffer().append(this.webData.sina.title).append(" ").append(this.webData.sina.link).toString());
                } else {
                    shareInfo.setTitle(imageUrl);
                    shareInfo.setImageUrl(new StringBuffer().append(title).append(" ").append(link).toString());
                }

                break;
            case TYPE_CHEYOU:
                if (webData != null && webData.clMessage != null) {
                    shareInfo.setTitle(this.webData.clMessage.imgUrl);
                    shareInfo.setText(!TextUtils.isEmpty(webData.clMessage.title) ? webData.clMessage.title : "飞鸟");
                    shareInfo.setImageUrl(this.webData.clMessage.desc);
                    shareInfo.setThumbUrl(this.webData.clMessage.link);
                } else {
                    shareInfo.setTitle(imageUrl);
                    shareInfo.setText(title);
                    shareInfo.setImageUrl(content);
                    shareInfo.setThumbUrl(link);
                }


                // Type 10001 is set for TYPE_CHEYOU whichever source filled the slots.
                shareInfo.setType(10001);
                break;
            case TYPE_COPY_LINK:
                // Copy link uses the stored link after token removal, never a link from webData.
                shareInfo.setThumbUrl(link);
                break;
            case TYPE_SMS:
                if (webData != null && webData.sms != null) {
                    // SMS gets only a title-plus-link text, with no title or thumb slot set.
                    shareInfo.setImageUrl(new StringBuffer().append(this.webData.sms.title).append(" ").append(this.webData.sms.link).toString());

                } else {
                    shareInfo.setImageUrl(new StringBuffer().append(title).append(" ").append(link).toString());
                }

                break;

            // Other channels, such as TYPE_DOWNLOAD, get an empty ShareInfo.
            default:
                break;
        }
        return shareInfo;
    }

    public void setWebView(JsResult webView) {
        this.webView = webView;
    }

    /**
     * Takes effect on the next getChannels call.
     */
    public void setMenuItems(List<String> menuItems) {
        this.menuItems = menuItems;
    }
}
