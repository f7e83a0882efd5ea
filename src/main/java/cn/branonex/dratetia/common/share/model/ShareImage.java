package cn.branonex.dratetia.common.share.model;

import com.dratetia.clshare.model.ShareInfo;
import com.dratetia.clshare.share.BaseShareProvider;
import com.dratetia.clshare.share.ShareChannel;

/**
 * Shares one picture, a file on the phone or a web address, alone on every channel that takes a
 * picture.
 */
public class ShareImage extends BaseShareProvider {

    private final String image;

    public ShareImage(String image) {
        this.image = image;
    }

    @Override
    public ShareInfo getShareInfo(ShareChannel channel) {
        ShareInfo info = new ShareInfo();
        if (image != null && image.startsWith("http")) {
            info.setImageUrl(image);
        } else {
            info.setImagePath(image);
        }
        return info;
    }

    @Override
    public ShareChannel[] getChannels() {
        return new ShareChannel[]{ShareChannel.TYPE_WEIXIN, ShareChannel.TYPE_WEIXIN_CIRCLE, ShareChannel.TYPE_QQ,
                ShareChannel.TYPE_SINA, ShareChannel.TYPE_CHEYOU};
    }
}
