// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.s.j.c): the drawable ImageView target; a(drawable, animation) is called when the image
// is set, a(exception, errorDrawable) when the load fails.
package g.b.a.s.j;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class c extends GlideDrawableImageViewTarget {

    public c(ImageView view) {
        super(view);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void a(Drawable drawable, g.b.a.s.i.c<? super Drawable> animation) {
        super.onResourceReady((GlideDrawable) drawable, (GlideAnimation) animation);
    }

    public void a(Exception exception, Drawable errorDrawable) {
        super.onLoadFailed(exception, errorDrawable);
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        a(resource, g.b.a.s.i.c.of(animation));
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        a(e, errorDrawable);
    }
}
