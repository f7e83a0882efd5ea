// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.s.j.k): ViewTarget, a(id) being setTagId.
package g.b.a.s.j;

import com.bumptech.glide.request.target.ViewTarget;

public final class k {
    private k() {
    }

    /** The view tag id Glide keeps its request under, so the app's own view tags stay free. */
    public static void a(int tagId) {
        ViewTarget.setTagId(tagId);
    }
}
