/*
 * Puts the user's car logo into the detail page's car icon once the image loader has fetched it.
 */
package cn.branonex.dratetia.ui.profile;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** The user's car logo, loaded, shows as the detail page's car icon. */
class LogoLoadListener extends SimpleImageLoadingListener {

    private final ProfileDetailActivity activity;

    LogoLoadListener(ProfileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap leaves the icon untouched. The isFinishing check skips a load that
        // completes after the page has started closing.
        if (loadedImage != null && !activity.isFinishing()) {
            activity.cheIcon.setImageBitmap(loadedImage);
            activity.cheIcon.setVisibility(View.VISIBLE);
        }
    }
}
