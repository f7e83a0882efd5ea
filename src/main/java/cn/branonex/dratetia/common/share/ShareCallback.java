package cn.branonex.dratetia.common.share;

import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.share.ShareManager;

/**
 * The share outcome per platform, as the nearby place detail and the car card hear it: a share
 * helper's listener whose channel calls arrive as the platform of the same name (the channels
 * that are no platform, such as copying the link, are not told).
 */
public class ShareCallback {

    public interface ShareListener extends ShareManager.ShareListener {
        void shareStart(SharePlatform platform);

        void shareSuccess(SharePlatform platform);

        void shareFail(SharePlatform platform);

        void shareCancel(SharePlatform platform);

        @Override
        default void onStart(ShareChannel channel) {
            SharePlatform platform = platformOf(channel);
            if (platform != null) {
                shareStart(platform);
            }
        }

        @Override
        default void onSuccess(ShareChannel channel) {
            SharePlatform platform = platformOf(channel);
            if (platform != null) {
                shareSuccess(platform);
            }
        }

        @Override
        default void onFailure(ShareChannel channel) {
            SharePlatform platform = platformOf(channel);
            if (platform != null) {
                shareFail(platform);
            }
        }

        @Override
        default void onCancel(ShareChannel channel) {
            SharePlatform platform = platformOf(channel);
            if (platform != null) {
                shareCancel(platform);
            }
        }
    }

    /** The platform named as the channel, or null for a channel that is no platform. */
    static SharePlatform platformOf(ShareChannel channel) {
        for (SharePlatform platform : SharePlatform.values()) {
            if (channel != null && platform.name().equals(channel.name())) {
                return platform;
            }
        }
        return null;
    }
}
