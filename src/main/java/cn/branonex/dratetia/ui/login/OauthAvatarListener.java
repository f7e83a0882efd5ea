package cn.branonex.dratetia.ui.login;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The third-party account's avatar, once shown, is saved as the photo to upload, so that it counts
 * as the chosen avatar.
 */
class OauthAvatarListener extends SimpleImageLoadingListener {

    private final FillUserInfoActivity activity;

    OauthAvatarListener(FillUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage == null || activity.photoPath != null) {
            return;
        }
        File file = new File(activity.getCacheDir(), "oauth_avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            loadedImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
            activity.photoPath = file.getAbsolutePath();
        } catch (IOException ignored) {
        }
    }
}
