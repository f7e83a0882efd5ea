/*
 * Opens ForumShowPhotoActivity with a one-image list built from an avatar URL, taken from
 * whichever of the two hosts this listener was built with. Each constructor sets exactly one of
 * the two fields and leaves the other null.
 */
package cn.branonex.dratetia.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dratetia.support.clchelunhelper.model.forum.ImageModel;

import java.util.ArrayList;

import cn.branonex.dratetia.ui.forum.ForumShowPhotoActivity;

/** A tap on the detail page's or the profile page's avatar shows the avatar in the photo viewer. */
class AvatarClickListener implements View.OnClickListener {

    private final ProfileDetailActivity activity;
    private final ProfileTimelineActivity timeline;

    AvatarClickListener(ProfileDetailActivity activity) {
        this.activity = activity;
        this.timeline = null;
    }

    AvatarClickListener(ProfileTimelineActivity timeline) {
        this.activity = null;
        this.timeline = timeline;
    }

    @Override
    public void onClick(View v) {
        Activity host = activity != null ? activity : timeline;
        // The timeline page may not have its user yet; a null user or an empty URL makes the tap
        // do nothing.
        String avatarUrl = activity != null ? activity.avatarUrl
                : timeline.userInfo == null ? null : timeline.userInfo.getAvatar();
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        ImageModel model = new ImageModel();
        model.setUrl(avatarUrl);
        ArrayList<ImageModel> images = new ArrayList<>();
        images.add(model);
        Intent intent = new Intent(host, ForumShowPhotoActivity.class);
        intent.putParcelableArrayListExtra("tag_need_photo_model_list", images);
        // Index 0 selects the single image in the list.
        intent.putExtra("tag_need_photo_current_index", 0);
        host.startActivity(intent);
    }
}
