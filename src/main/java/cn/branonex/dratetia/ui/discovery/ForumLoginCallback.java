/*
 * Login callback for the send menu item: after login succeeds, it opens the sync-topic screen with
 * the activity's current forum id and name, which stay null until the fragment's first page has
 * loaded.
 */
package cn.branonex.dratetia.ui.discovery;

import cn.branonex.dratetia.ui.forum.TopicSendLauncher;
import cn.branonex.dratetia.ui.login.LoginGuard;

class ForumLoginCallback extends LoginGuard.LoginCallback {

    final FriendDynamicActivity activity;

    ForumLoginCallback(FriendDynamicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess() {
        TopicSendLauncher.openSyncTopic(activity,activity.forumId,activity.forumName);
    }
}
