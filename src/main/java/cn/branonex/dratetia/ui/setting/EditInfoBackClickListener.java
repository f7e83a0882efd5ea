/*
 * Closes the profile edit screen when its back button is tapped; the listener itself saves nothing
 * and asks nothing before finish.
 */
package cn.branonex.dratetia.ui.setting;

import android.view.View;

/** The edit screen's back button. */
class EditInfoBackClickListener implements View.OnClickListener {

    private final ProfileEditPersonInfoActivity activity;

    EditInfoBackClickListener(ProfileEditPersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
