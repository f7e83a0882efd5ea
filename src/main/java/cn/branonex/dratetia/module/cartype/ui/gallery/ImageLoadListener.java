/*
 * Toggles the picture viewer's loading view around each image load: visible when a load starts,
 * gone when it completes or fails. The activity is reached through the target view's context, so
 * the adapter passed to the constructor is not kept.
 */
package cn.branonex.dratetia.module.cartype.ui.gallery;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** A picture of the pager loading: the screen's loading view shows until it has loaded or failed. */
class ImageLoadListener extends SimpleImageLoadingListener {

    ImageLoadListener(DisplaySingleCarPictureActivity.PictureAdapter adapter) {
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        setLoading(view, View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        setLoading(view, View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        setLoading(view, View.GONE);
    }

    private static void setLoading(View view, int visibility) {
        // The null and type check turns a load whose view is missing or hosted by another context
        // into a no-op instead of a failed cast.
        if (view != null && view.getContext() instanceof DisplaySingleCarPictureActivity) {
            ((DisplaySingleCarPictureActivity) view.getContext()).loadingView.setVisibility(visibility);
        }
    }
}
