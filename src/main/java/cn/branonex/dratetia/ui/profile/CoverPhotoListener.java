package cn.branonex.dratetia.ui.profile;

import android.graphics.BitmapFactory;

import cn.branonex.dratetia.utils.PhotoHelper;

/** The picture picked for the own cover is shown as the cover. */
class CoverPhotoListener implements PhotoHelper.OnPhotoListener {

    private final ProfileTimelineActivity activity;

    CoverPhotoListener(ProfileTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhoto(String path) {
        activity.headerView.coverView.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
