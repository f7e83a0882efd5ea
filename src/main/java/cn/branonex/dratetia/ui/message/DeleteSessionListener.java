/*
 * Confirm-button handler for deleting one chat session: it removes the conversation for the
 * session's user id through the activity's chatData store, then calls the activity's onResume.
 */
package cn.branonex.dratetia.ui.message;

import android.content.DialogInterface;

import cn.branonex.dratetia.model.message.ChattingSessionModel;

class DeleteSessionListener implements DialogInterface.OnClickListener {

    final StrangerMessageActivity activity;
    final ChattingSessionModel session;

    DeleteSessionListener(StrangerMessageActivity activity, ChattingSessionModel session) {
        this.activity = activity;
        this.session = session;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.chatData.deleteConversation(session.getUser_id());
        activity.onResume();
    }
}
