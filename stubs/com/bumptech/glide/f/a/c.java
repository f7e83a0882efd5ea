// Glide 3.7.0 under the obfuscated name the code uses (com.bumptech.glide.f.a.c): GlideAnimation, under its second name.
package com.bumptech.glide.f.a;

import com.bumptech.glide.request.animation.GlideAnimation;

public interface c<R> extends GlideAnimation<R> {

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <R> c<R> of(final GlideAnimation animation) {
        if (animation == null || animation instanceof c) {
            return (c<R>) animation;
        }
        return (current, adapter) -> animation.animate(current, adapter);
    }
}
