/*
 * Maps an invite code onto ShareInfo for each channel, mostly by placing the code in the title
 * slot. TYPE_CHEYOU also gets a %s confirmation template as text and type 10002. TYPE_COPY_LINK
 * puts the code in the thumb URL, and TYPE_SINA adds fixed text in the image URL slot. getChannels
 * offers six channels in a fixed order.
 */
package cn.branonex.dratetia.common.share.provider;

import com.dratetia.clshare.share.BaseShareProvider;
import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.model.ShareInfo;

public class InviteShareProvider extends BaseShareProvider {
    private String inviteCode;

    public InviteShareProvider(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    @Override
    public ShareInfo getShareInfo(ShareChannel channel) {
        ShareInfo info = new ShareInfo();
        switch (channel) {
            case TYPE_CHEYOU:
                // The %s is not filled here; the text is stored as a template.
                info.setText("确定分享给%s?");
                info.setTitle(inviteCode);
                info.setType(10002);
                break;
            case TYPE_WEIXIN_CIRCLE:
                info.setText("");
                info.setImageUrl("");
                info.setTitle(inviteCode);
                break;
            case TYPE_WEIXIN:
            case TYPE_QQ:
            case TYPE_DOWNLOAD:
                info.setTitle(inviteCode);
                break;
            case TYPE_COPY_LINK:
                info.setThumbUrl(inviteCode);
                break;
            case TYPE_SINA:
                info.setTitle(inviteCode);
                info.setImageUrl("飞鸟");
                break;
            default:
                break;
        }
        return info;
    }

    @Override
    public ShareChannel[] getChannels() {
        return new ShareChannel[] {
                ShareChannel.TYPE_CHEYOU,
                ShareChannel.TYPE_WEIXIN,
                ShareChannel.TYPE_WEIXIN_CIRCLE,
                ShareChannel.TYPE_QQ,
                ShareChannel.TYPE_DOWNLOAD,
                ShareChannel.TYPE_COPY_LINK
        };
    }
}
