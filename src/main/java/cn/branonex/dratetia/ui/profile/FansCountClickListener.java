/*
 * Opens the fans list of the profile's user. The list screen receives the uid under extra_uid,
 * read from the activity at tap time.
 */
package cn.branonex.dratetia.ui.profile;

import android.content.Intent;
import android.view.View;

import cn.branonex.dratetia.ui.friends.FansListActivity;

/** The fans count opens the list of the user's fans. */
class FansCountClickListener implements View.OnClickListener {

    private final ProfileTimelineActivity activity;

    FansCountClickListener(ProfileTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, FansListActivity.class).putExtra("extra_uid", activity.userId));
    }
}
