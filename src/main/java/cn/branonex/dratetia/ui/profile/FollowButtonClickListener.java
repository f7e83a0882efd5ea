package cn.branonex.dratetia.ui.profile;

import android.view.View;

import cn.branonex.dratetia.utils.account.AccountUtils;

/** The follow button: a signed-in user follows the user shown (the login page opens first otherwise). */
class FollowButtonClickListener implements View.OnClickListener {

    private final ProfileTimelineActivity activity;

    FollowButtonClickListener(ProfileTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.userInfo == null || activity.userInfo.getIs_following() == 1 || !AccountUtils.checkLogin(activity)) {
            return;
        }
        activity.followUser();
    }
}
