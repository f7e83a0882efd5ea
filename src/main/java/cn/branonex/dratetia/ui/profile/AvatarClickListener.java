package cn.branonex.dratetia.ui.profile;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dratetia.support.clchelunhelper.model.forum.ImageModel;

import java.util.ArrayList;

import cn.branonex.dratetia.ui.forum.ForumShowPhotoActivity;

/** A tap on the detail page's avatar shows the avatar in the photo viewer. */
class AvatarClickListener implements View.OnClickListener {

    private final ProfileDetailActivity activity;

    AvatarClickListener(ProfileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(activity.avatarUrl)) {
            return;
        }
        ImageModel model = new ImageModel();
        model.setUrl(activity.avatarUrl);
        ArrayList<ImageModel> images = new ArrayList<>();
        images.add(model);
        Intent intent = new Intent(activity, ForumShowPhotoActivity.class);
        intent.putParcelableArrayListExtra("tag_need_photo_model_list", images);
        intent.putExtra("tag_need_photo_current_index", 0);
        activity.startActivity(intent);
    }
}
