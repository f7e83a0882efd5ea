package com.dratetia.clshare.share;

import com.dratetia.clshare.model.ShareInfo;
import com.dratetia.clshare.share.model.ShareButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseShareProvider that supplies its share panel as buttons: a button for each sharing channel of getChannels (the page
 * actions add their own buttons), and the content each channel shares.
 */
public abstract class ShareProvider extends BaseShareProvider {
    protected List<ShareButton> buttons = new ArrayList<>();

    public abstract ShareChannel[] getChannels();

    public abstract ShareInfo createShareInfo(ShareChannel channel);

    @Override
    public ShareInfo getShareInfo(ShareChannel channel) {
        return createShareInfo(channel);
    }

    /** The share panel shows this provider's buttons. */
    @Override
    public List<ShareButton> getShareItems() {
        return getButtons();
    }

    public List<ShareButton> getButtons() {
        List<ShareButton> list = new ArrayList<>();
        ShareChannel[] channels = getChannels();
        if (channels != null) {
            for (ShareChannel channel : channels) {
                if (channel.isShare()) {
                    list.add(ShareButton.of(channel));
                }
            }
        }
        return list;
    }
}
