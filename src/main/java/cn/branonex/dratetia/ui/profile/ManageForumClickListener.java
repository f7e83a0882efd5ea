/*
 * Opens a forum's main area, by its fid, from the profile detail page. The car name and car type
 * rows reuse it by calling onClick directly.
 */
package cn.branonex.dratetia.ui.profile;

import android.view.View;

import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity;

import cn.branonex.dratetia.model.forum.ForumModel;

/** A forum the user manages, or hosts, opened from the detail page. */
class ManageForumClickListener implements View.OnClickListener {

    private final ProfileDetailActivity activity;
    private final ForumModel model;

    ManageForumClickListener(ProfileDetailActivity activity, ForumModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        // A null model makes the tap do nothing instead of failing on getFid.
        if (model != null) {
            ForumMainAreaActivity.start(activity, model.getFid());
        }
    }
}
