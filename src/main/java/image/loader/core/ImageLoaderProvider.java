/*
 * Wraps Glide's request manager for an activity or context in an ImageRequestManager. The
 * argument's static type picks the overload, and Glide ties the loads to that activity's or
 * context's lifecycle.
 */
package image.loader.core;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * The image requests of a screen, tied to its lifecycle.
 */
public final class ImageLoaderProvider {
    private ImageLoaderProvider() {
    }

    public static ImageRequestManager with(Activity activity) {
        return new ImageRequestManager(Glide.with(activity));
    }

    public static ImageRequestManager with(FragmentActivity activity) {
        return new ImageRequestManager(Glide.with(activity));
    }

    public static ImageRequestManager with(Context context) {
        return new ImageRequestManager(Glide.with(context));
    }
}
