package com.dratetia.clshare.api;

import android.app.Activity;
import android.content.Intent;

import com.dratetia.clshare.core.ShareManager;
import com.dratetia.clshare.entity.ShareParams;
import com.dratetia.clshare.share.listener.ShareListener;

/**
 * The share entry that takes ShareParams; it shares through ShareManager like CLShare.
 */
public class ClShareManager {

    private static final ClShareManager INSTANCE = new ClShareManager();

    private ClShareManager() {
    }

    public static ClShareManager getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity, int platform, ShareParams params, ShareListener listener) {
        ShareManager.getInstance().doShare(activity, platform, params == null ? new com.dratetia.clshare.information.ShareInfoModel()
                : CLShare.toInfo(activity, params.getTitle(), params.getContent(), params.getUrl(),
                params.getImageUrl(), params.getImageRes()), listener);
    }

    /**
     * Back on the sharing screen: a platform that returns without an answer counts as cancelled
     * after a delay (ShareManager.cancelDelayed).
     */
    public void onResume() {
        ShareManager.getInstance().cancelDelayed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
