/*
 * Login callback that, after login succeeds, moves the fragment's removeTopicId topic into the
 * selected forum's fid through moveTopic, which is the deferred path of move mode.
 */
package cn.branonex.dratetia.ui.chelunhui;

import cn.branonex.dratetia.model.forum.SearchForumModel;
import cn.branonex.dratetia.ui.login.LoginGuard;

class MoveForumCallback extends LoginGuard.LoginCallback {
    final FragmentSearchForum forum;
    final SearchForumModel model;

    MoveForumCallback(FragmentSearchForum forum, SearchForumModel model) {
        this.forum = forum;
        this.model = model;
    }

    @Override
    public void onLoginSuccess() {
        this.forum.moveTopic(this.model.getFid(), this.forum.removeTopicId);
    }
}
