/*
 * Opens the list of accounts the profile's user follows. The uid goes under extra_uid, read from
 * the activity each time it is tapped.
 */
package cn.branonex.dratetia.ui.profile;

import android.content.Intent;
import android.view.View;

import cn.branonex.dratetia.ui.friends.AttentiveListActivity;

/** The follow count opens the list of those the user follows. */
class FollowCountClickListener implements View.OnClickListener {

    private final ProfileTimelineActivity activity;

    FollowCountClickListener(ProfileTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, AttentiveListActivity.class).putExtra("extra_uid", activity.userId));
    }
}
