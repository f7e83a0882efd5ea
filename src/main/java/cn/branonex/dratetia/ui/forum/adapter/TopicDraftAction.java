/*
 * Login callback for one topic: onLoginSuccess calls SendTopicDialogActivity.A.a with the owner's
 * context, the topic id and forum name, and null or zero for the other arguments.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.app.Activity;

import cn.branonex.dratetia.ui.login.LoginGuard;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity;

class TopicDraftAction extends LoginGuard.LoginCallback {
    final ForumTopicAdapter owner;
    final ForumTopicModel topic;

    TopicDraftAction(ForumTopicAdapter owner, ForumTopicModel topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onLoginSuccess() {
        // The owner's context must be an Activity, or the cast throws ClassCastException.
        SendTopicDialogActivity.A.a((Activity) owner.getContext(), topic.getTid(), null, topic.forum_name, null, null, 0, 0, 0);
    }
}
