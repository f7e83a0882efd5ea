package cn.branonex.dratetia.ui.message.adapter;

import android.content.Context;

/** The forum's group-sent notices: the same rows as the forum messages (ForumMsgAdapter). */
public class GroupMsgAdapter extends ForumMsgAdapter {

    public GroupMsgAdapter(Context context) {
        super(context);
    }
}
