package cn.branonex.dratetia.ui.profile;

import android.content.Intent;
import android.view.View;

/** A tap on the name opens the user's detail page. */
class NameClickListener implements View.OnClickListener {

    private final ProfileTimelineActivity activity;

    NameClickListener(ProfileTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ProfileDetailActivity.class).putExtra("extra_userid", activity.userId));
    }
}
