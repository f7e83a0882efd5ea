/*
 * Wraps the Glide request manager of an activity, fragment activity or context in a GlideRequests,
 * whose load(url) then starts each image request.
 */
package app.glide.module;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * The Glide 3 requests of a screen, tied to its lifecycle.
 */
public final class GlideProvider {
    private GlideProvider() {
    }

    public static GlideRequests with(Activity activity) {
        return new GlideRequests(Glide.with(activity));
    }

    /**
     * Java picks the most specific overload at compile time, so a FragmentActivity argument comes
     * here and not to the Activity one.
     */
    public static GlideRequests with(FragmentActivity activity) {
        return new GlideRequests(Glide.with(activity));
    }

    public static GlideRequests with(Context context) {
        return new GlideRequests(Glide.with(context));
    }
}
