package cn.branonex.dratetia.ui.login;

import cn.branonex.dratetia.utils.PhotoTaker;
import com.nostra13.universalimageloader.core.ImageLoader;

/** The fill-info screen's taken or picked avatar: kept as the photo to upload and shown. */
class AvatarPhotoListener implements PhotoTaker.PhotoCallback {

    private final FillUserInfoActivity activity;

    AvatarPhotoListener(FillUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPhotoTaken(String path) {
        activity.photoPath = path;
        activity.uploadDomain = null;
        activity.uploadPic = null;
        ImageLoader.getInstance().displayImage("file://" + path, activity.avatarImage);
        return true;
    }
}
