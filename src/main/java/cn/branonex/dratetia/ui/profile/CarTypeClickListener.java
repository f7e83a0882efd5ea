/*
 * Opens the second hosted forum of the shown user from the detail page's car type row, handing the
 * click to the forum listener.
 */
package cn.branonex.dratetia.ui.profile;

import android.view.View;

/** The car type row: the user's second host forum. */
class CarTypeClickListener implements View.OnClickListener {

    private final ProfileDetailActivity activity;

    CarTypeClickListener(ProfileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // size() > 1 guards get(1), so a user with one hosted forum or none leaves this row inert.
        if (activity.userInfo != null && activity.userInfo.getHost_forum() != null && activity.userInfo.getHost_forum().size() > 1) {
            new ManageForumClickListener(activity, activity.userInfo.getHost_forum().get(1)).onClick(v);
        }
    }
}
