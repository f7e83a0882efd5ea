/*
 * Login callback for the write menu item: once login succeeds, it opens the community draft screen
 * for the stored activity.
 */
package cn.branonex.dratetia.ui.discovery;

import cn.branonex.dratetia.courier.CommunityCourier;
import cn.branonex.dratetia.ui.login.LoginGuard;

class PublishLoginCallback extends LoginGuard.LoginCallback {

    final FriendDynamicActivity activity;

    PublishLoginCallback(FriendDynamicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess() {
        CommunityCourier.openDraft(activity);
    }
}
