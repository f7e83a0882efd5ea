/*
 * Offers only TYPE_WEIXIN_CIRCLE and puts the given url in the ShareInfo title, with empty text
 * and image URL; any other channel gets a ShareInfo with nothing set.
 */
package cn.branonex.dratetia.common.share.provider;

import com.dratetia.clshare.share.BaseShareProvider;
import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.model.ShareInfo;

public class CircleShareProvider extends BaseShareProvider {
    private String url;

    public CircleShareProvider(String url) {
        this.url = url;
    }

    @Override
    public ShareInfo getShareInfo(ShareChannel channel) {
        ShareInfo info = new ShareInfo();
        switch (channel) {
            case TYPE_WEIXIN_CIRCLE:
                info.setText("");
                info.setImageUrl("");
                info.setTitle(url);
                break;
            default:
                break;
        }
        return info;
    }

    @Override
    public ShareChannel[] getChannels() {
        return new ShareChannel[]{
                ShareChannel.TYPE_WEIXIN_CIRCLE
        };
    }
}
