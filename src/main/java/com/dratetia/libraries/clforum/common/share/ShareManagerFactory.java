/*
 * Maps a share platform to a new channel bound to the given activity. Each call builds a fresh
 * ShareCallbacks, so each share has its own listener and its own release.
 */
package com.dratetia.libraries.clforum.common.share;

import android.app.Activity;

import cn.branonex.dratetia.common.share.SharePlatform;

import com.dratetia.libraries.clforum.common.share.manager.ShareQQManager;
import com.dratetia.libraries.clforum.common.share.manager.ShareSinaManager;
import com.dratetia.libraries.clforum.common.share.manager.ShareWeiXinCircleManager;
import com.dratetia.libraries.clforum.common.share.manager.ShareWeiXinManager;

/** The share channel of a platform; null for one the forum sheet doesn't share to itself. */
public class ShareManagerFactory {

    /**
     * The switch covers the four platforms of ShareData's default list; any other platform gets
     * null, so callers must check the result before calling share.
     */
    public static ShareCallbacks create(Activity activity, SharePlatform platform) {
        switch (platform) {
            case TYPE_WEIXIN:
                return new ShareWeiXinManager(activity);
            case TYPE_WEIXIN_CIRCLE:
                return new ShareWeiXinCircleManager(activity);
            case TYPE_QQ:
                return new ShareQQManager(activity);
            case TYPE_SINA:
                return new ShareSinaManager(activity);
            default:
                return null;
        }
    }
}
