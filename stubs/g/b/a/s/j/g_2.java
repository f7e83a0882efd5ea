// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.s.j.g_2): SimpleTarget, a(resource, animation) being onResourceReady.
package g.b.a.s.j;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import g.b.a.s.i.c;

public abstract class g_2<Z> extends SimpleTarget<Z> {

    public g_2() {
    }

    public g_2(int width, int height) {
        super(width, height);
    }

    public abstract void a(Z resource, c<? super Z> animation);

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> animation) {
        a(resource, c.of(animation));
    }
}
