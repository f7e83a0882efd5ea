package cn.branonex.dratetia.common.share.content;

import android.content.Context;

import cn.branonex.dratetia.model.forum.ForumModel;

import com.dratetia.clshare.model.ShareInfo;
import com.dratetia.clshare.share.BaseShareProvider;
import com.dratetia.clshare.share.ShareChannel;

/**
 * Invites to a forum (车轮会): its name and introduction with the picture of the forum card drawn
 * at imagePath (its logo when none was drawn), on the in-app channel and the four outside ones.
 */
public class ForumShareContent extends BaseShareProvider {
    private final ForumModel forum;
    private final String imagePath;

    public ForumShareContent(Context context, ForumModel forum, String imagePath) {
        this.forum = forum;
        this.imagePath = imagePath;
    }

    @Override
    public ShareInfo getShareInfo(ShareChannel channel) {
        ShareInfo info = new ShareInfo();
        info.setTitle(forum.getName());
        info.setContent(forum.getIntro());
        info.setImageUrl(imagePath != null ? imagePath : forum.getPicture());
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
