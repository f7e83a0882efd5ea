package com.dratetia.clshare.share;

import com.dratetia.clshare.model.ShareInfo;
import com.dratetia.clshare.share.model.ShareButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the channels of a share panel and what each channel shares.
 */
public abstract class ShareDataProvider {

    public abstract ShareChannel[] getShareChannels();

    public abstract ShareInfo getShareInfo(ShareChannel channel);

    /** The share panel's title; a provider without one leaves it empty. */
    public String getTitle() {
        return null;
    }

    /** The panel's buttons: one a channel, labelled with the channel's name. */
    public List<ShareButton> getItems() {
        List<ShareButton> items = new ArrayList<>();
        for (ShareChannel channel : getShareChannels()) {
            items.add(new ShareButton(0, channel.name(), channel));
        }
        return items;
    }

    public ShareInfo forChannel(ShareChannel channel) {
        return getShareInfo(channel);
    }
}
