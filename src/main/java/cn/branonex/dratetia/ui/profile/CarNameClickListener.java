/*
 * Opens the first hosted forum of the shown user from the detail page's car name row, handing the
 * click to the forum listener.
 */
package cn.branonex.dratetia.ui.profile;

import android.view.View;

/** The car name row: the user's first host forum. */
class CarNameClickListener implements View.OnClickListener {

    private final ProfileDetailActivity activity;

    CarNameClickListener(ProfileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until the user is loaded, or when the user hosts no forum.
        if (activity.userInfo != null && activity.userInfo.getHost_forum() != null && activity.userInfo.getHost_forum().size() > 0) {
            new ManageForumClickListener(activity, activity.userInfo.getHost_forum().get(0)).onClick(v);
        }
    }
}
