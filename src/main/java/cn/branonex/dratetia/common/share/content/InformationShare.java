/*
 * A share provider: the share helper asks getChannels for the channels to offer and getShareInfo
 * for each one picked, and each call builds a new ShareInfo from the held item, so later changes
 * to the item show up in the next share.
 */
package cn.branonex.dratetia.common.share.content;

import java.util.List;

import cn.branonex.dratetia.model.information.Information;

import com.dratetia.clshare.model.ShareInfo;
import com.dratetia.clshare.share.BaseShareProvider;
import com.dratetia.clshare.share.ShareChannel;

/**
 * Shares an information item: its title, its first image and its page, on the in-app channel and
 * the four outside ones.
 */
public class InformationShare extends BaseShareProvider {
    private final Information information;

    public InformationShare(Information information) {
        this.information = information;
    }

    @Override
    public ShareInfo getShareInfo(ShareChannel channel) {
        ShareInfo info = new ShareInfo();
        info.setTitle(information.getTitle());
        // The content line repeats the title; nothing else from the item goes into the text.
        info.setContent(information.getTitle());
        List<String> imgs = information.getImgs();
        // A null or empty image list leaves the image url unset.
        if (imgs != null && !imgs.isEmpty()) {
            info.setImageUrl(imgs.get(0));
        }
        info.setUrl(information.getSrc_url());
        // Only TYPE_CHEYOU gets a text, a prompt with a %s placeholder.
        if (channel == ShareChannel.TYPE_CHEYOU) {
            info.setText("确定分享给%s?");
        }
        return info;
    }

    @Override
    public ShareChannel[] getChannels() {
        // A new array is returned on each call, in this order.
        return new ShareChannel[]{
                ShareChannel.TYPE_CHEYOU,
                ShareChannel.TYPE_WEIXIN,
                ShareChannel.TYPE_WEIXIN_CIRCLE,
                ShareChannel.TYPE_QQ,
                ShareChannel.TYPE_SINA
        };
    }
}
