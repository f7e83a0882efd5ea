// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.s.i.c): GlideAnimation, the animation a target may run on a new resource.
package g.b.a.s.i;

import com.bumptech.glide.request.animation.GlideAnimation;

public interface c<R> extends GlideAnimation<R> {

    /** The animation under this name. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <R> c<R> of(final GlideAnimation animation) {
        if (animation == null || animation instanceof c) {
            return (c<R>) animation;
        }
        return (current, adapter) -> animation.animate(current, adapter);
    }
}
