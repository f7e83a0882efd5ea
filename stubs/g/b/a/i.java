// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.i): Glide. a(activity/fragment), d(context) give the request manager of a screen
// (with); a(context) the Glide instance (get), whose b() clears the memory cache, a() the disk
// cache; b(context) is the photo cache folder; a(view) clears a view's
// load.
package g.b.a;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.InputStream;

public class i {
    private final Glide glide;

    private i(Glide glide) {
        this.glide = glide;
    }

    public static i a(Context context) {
        return new i(Glide.get(context));
    }

    public static l a(Activity activity) {
        return new l(Glide.with(activity), activity);
    }

    public static l a(FragmentActivity activity) {
        return new l(Glide.with(activity), activity);
    }

    /** An AndroidX fragment: Glide 3 knows only the old fragments, so its activity's manager. */
    public static l a(Fragment fragment) {
        Context context = fragment.getActivity() != null ? fragment.getActivity() : fragment.requireContext();
        return d(context);
    }

    public static l d(Context context) {
        return new l(Glide.with(context), context);
    }

    public static void a(View view) {
        Glide.clear(view);
    }

    public static File b(Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    public Glide glide() {
        return glide;
    }

    public void b() {
        glide.clearMemory();
    }

    /** Clears the disk cache; Glide requires a background thread for it. */
    public void a() {
        glide.clearDiskCache();
    }
}
