package cn.branonex.dratetia.ui.profile;

import android.view.View;

/** The profile page's back button: the page closes. */
class TimelineBackClickListener implements View.OnClickListener {

    private final ProfileTimelineActivity activity;

    TimelineBackClickListener(ProfileTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
