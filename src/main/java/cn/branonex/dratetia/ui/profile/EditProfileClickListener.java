package cn.branonex.dratetia.ui.profile;

import android.content.Intent;
import android.view.View;

/** The own profile page's edit button: the profile editor opens; the user is read again when it returns (10002). */
class EditProfileClickListener implements View.OnClickListener {

    private final ProfileTimelineActivity activity;

    EditProfileClickListener(ProfileTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, PersonInfoEditActivity.class), 10002);
    }
}
