// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.i): Glide, kept for what the real Glide lacks. a(fragment) gives
// the request manager of an AndroidX fragment (Glide.with knows only the old fragments, so its activity's manager);
// a(activity) and d(context) give the request manager (with) as the stand-in g.b.a.l, whose a() clear and whose
// requests' a_12 the real RequestManager lacks.
package g.b.a;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class i {
    private i() {
    }

    public static l a(Activity activity) {
        return new l(Glide.with(activity), activity);
    }

    /** An AndroidX fragment: Glide 3 knows only the old fragments, so its activity's manager. */
    public static RequestManager a(Fragment fragment) {
        Context context = fragment.getActivity() != null ? fragment.getActivity() : fragment.requireContext();
        return Glide.with(context);
    }

    public static l d(Context context) {
        return new l(Glide.with(context), context);
    }
}
