/*
 * Once login succeeds, opens the reply dialog activity for a topic, passing the topic id and forum
 * name.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.app.Activity;

import cn.branonex.dratetia.ui.login.LoginGuard;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity;

class ReplyActionListener extends LoginGuard.LoginCallback {
    final ForumTopicAdapter adapter;
    final ForumTopicModel topic;

    ReplyActionListener(ForumTopicAdapter adapter, ForumTopicModel topic) {
        this.adapter = adapter;
        this.topic = topic;
    }

    @Override
    public void onLoginSuccess() {
        // The cast needs the adapter's context to be an Activity; any other context type throws
        // ClassCastException here.
        SendTopicDialogActivity.Companion.launch((Activity) adapter.getContext(), topic.getTid(), null, topic.forum_name, null, null, 0, 0, 0);
    }
}
