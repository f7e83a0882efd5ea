/*
 * Closes the profile detail page when its back control is tapped, by finishing the activity it was
 * given.
 */
package cn.branonex.dratetia.ui.profile;

import android.view.View;

/** The detail page's back button. */
class BackListener implements View.OnClickListener {

    private final ProfileDetailActivity activity;

    BackListener(ProfileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
