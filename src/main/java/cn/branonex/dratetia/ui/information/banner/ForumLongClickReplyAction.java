/*
 * Login callback for the adapter's long-press on the reply label. Once login succeeds it opens the
 * reply dialog for the topic, with the same arguments the adapter passes when it launches the
 * dialog directly.
 */
package cn.branonex.dratetia.ui.information.banner;

import android.app.Activity;

import cn.branonex.dratetia.ui.login.LoginGuard;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity;

class ForumLongClickReplyAction extends LoginGuard.LoginCallback {

    final TopicListAdapter adapter;
    final ForumTopicModel topic;

    ForumLongClickReplyAction(TopicListAdapter adapter, ForumTopicModel topic) {
        this.adapter = adapter;
        this.topic = topic;
    }

    @Override
    public void onLoginSuccess() {
        // The cast means the adapter must have been built with an Activity context.
        SendTopicDialogActivity.Companion.launch((Activity) adapter.context, topic.getTid(), null, topic.forum_name, null, null, 0, 0, 0);
    }
}
