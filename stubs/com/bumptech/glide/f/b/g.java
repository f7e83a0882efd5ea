// Glide 3.7.0 under the obfuscated name the code uses (com.bumptech.glide.f.b.g): SimpleTarget under its second name.
package com.bumptech.glide.f.b;

import com.bumptech.glide.f.a.c;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public abstract class g<Z> extends SimpleTarget<Z> {

    public g() {
    }

    public g(int width, int height) {
        super(width, height);
    }

    public abstract void a(Z resource, c<? super Z> animation);

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> animation) {
        a(resource, c.of(animation));
    }
}
