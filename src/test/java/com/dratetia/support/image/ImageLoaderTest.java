/*
 * Checks that ImageLoader passes a request on to Glide. For a live activity, Glide's running
 * request is found on the view under glide_tag_id; for an activity already finishing, no request
 * is set on the view.
 */
package com.dratetia.support.image;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /**
     * Points at a file that does not exist, so the tests depend only on the request being started,
     * not on an image arriving; caching is turned off.
     */
    private static ImageRequest request(ImageView view) {
        return new ImageRequest.ImageRequestBuilder()
                .url("file:///nonexistent/cover.jpg")
                .into(view)
                .placeholder(new android.graphics.drawable.ColorDrawable(ImageRequest.DEFAULT_PLACEHOLDER_COLOR))
                .centerCrop()
                .roundRadiusDp(4)
                .cacheStrategy(CacheStrategy.NONE)
                .build();
    }

    @Test
    public void requestReachesGlideAndIsHeldByTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);

        ImageLoader.displayImage(activity, request(view));

        // Glide keeps the running request under the tag id the app's Glide module gives it
        assertTrue(view.getTag(cn.branonex.dratetia.R.id.glide_tag_id) instanceof Request);
    }

    @Test
    public void finishingActivityDropsTheRequest() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        ImageView view = new ImageView(activity);
        // Finished before loading, which is the case where no request may be set on the view.
        activity.finish();

        // Uses load rather than displayImage; both take the same activity and request.
        ImageLoader.load(activity, request(view));

        assertNull(view.getTag(cn.branonex.dratetia.R.id.glide_tag_id));
    }
}
