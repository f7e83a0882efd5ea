package cn.branonex.dratetia.common.share.content;

import cn.branonex.dratetia.model.group.GroupModel;

import com.dratetia.clshare.model.ShareInfo;
import com.dratetia.clshare.share.BaseShareProvider;
import com.dratetia.clshare.share.ShareChannel;

/**
 * Invites to a group: its name, introduction and logo (or a picture of the group card when one was
 * drawn), on the in-app channel and the four outside ones.
 */
public class GroupShare extends BaseShareProvider {
    private final GroupModel group;
    private final String imagePath;

    public GroupShare(GroupModel group) {
        this(group, null);
    }

    public GroupShare(GroupModel group, String imagePath) {
        this.group = group;
        this.imagePath = imagePath;
    }

    @Override
    public ShareInfo getShareInfo(ShareChannel channel) {
        ShareInfo info = new ShareInfo();
        info.setTitle(group.getName());
        info.setContent(group.getDescription());
        info.setImageUrl(imagePath != null ? imagePath : group.getLogo());
        if (channel == ShareChannel.TYPE_CHEYOU) {
            info.setText("确定分享给%s?");
        }
        return info;
    }

    @Override
    public ShareChannel[] getChannels() {
        return new ShareChannel[]{
                ShareChannel.TYPE_CHEYOU,
                ShareChannel.TYPE_WEIXIN,
                ShareChannel.TYPE_WEIXIN_CIRCLE,
                ShareChannel.TYPE_QQ,
                ShareChannel.TYPE_SINA
        };
    }
}
