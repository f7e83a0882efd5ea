package cn.branonex.dratetia.ui.profile;

import android.view.View;

/** Another user's profile page: the title bar's more button opens the more menu. */
class MoreButtonClickListener implements View.OnClickListener {

    private final ProfileTimelineActivity activity;

    MoreButtonClickListener(ProfileTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.moreMenu.show();
    }
}
