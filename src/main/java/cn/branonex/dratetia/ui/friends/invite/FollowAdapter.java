package cn.branonex.dratetia.ui.friends.invite;

import android.content.Context;

/** The plain user list with a follow button per row (FollowListAdapter with no mode). */
public class FollowAdapter extends FollowListAdapter {

    public FollowAdapter(Context context) {
        super(context, 0);
    }
}
