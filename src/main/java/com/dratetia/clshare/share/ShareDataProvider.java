package com.dratetia.clshare.share;

import com.dratetia.clshare.model.ShareInfo;

/**
 * Supplies the channels of a share panel and what each channel shares.
 */
public abstract class ShareDataProvider {

    public abstract ShareChannel[] getShareChannels();

    public abstract ShareInfo getShareInfo(ShareChannel channel);
}
