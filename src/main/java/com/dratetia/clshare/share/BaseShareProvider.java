package com.dratetia.clshare.share;

import com.dratetia.clshare.model.ShareInfo;
import com.dratetia.clshare.share.model.ShareButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies a share panel: its title, the channels offered and what each channel shares.
 */
public abstract class BaseShareProvider {
    private String title = "分享到";

    public abstract ShareInfo getShareInfo(ShareChannel channel);

    public abstract ShareChannel[] getChannels();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** One button per channel, in the order of getChannels; null when there are no channels. */
    public List<ShareButton> getShareItems() {
        ShareChannel[] channels = getChannels();
        if (channels == null) {
            return null;
        }
        List<ShareButton> items = new ArrayList<>();
        for (ShareChannel channel : channels) {
            items.add(ShareButton.of(channel));
        }
        return items;
    }
}
