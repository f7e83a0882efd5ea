/*
 * Offers the photo picker for the cover, but only when the profile shown belongs to the signed-in
 * user.
 */
package cn.branonex.dratetia.ui.profile;

import android.view.View;

import cn.branonex.dratetia.utils.prefs.UserPrefs;

/** A tap on the own cover offers to change it. */
class CoverClickListener implements View.OnClickListener {

    private final ProfileTimelineActivity activity;

    CoverClickListener(ProfileTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Matching against the stored uid keeps the picker away from other users' covers.
        if (activity.userId.equals(UserPrefs.getUid(activity))) {
            activity.showPhotoPicker(activity);
        }
    }
}
