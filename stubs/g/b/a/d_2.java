// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.d_2): a request being set up (GenericRequestBuilder). a(view) or a(target) starts
// it; a_9(drawable)/b_5(res) placeholder, a_10 skip memory cache, a_11/a(strategy) disk cache
// strategy, b_6(w, h) override, f() dont animate, e() center crop, c(ms) cross fade, a_5 thumbnail
// size, a_6(priority) priority, a_6(...)/a(...) bitmap transformations; a_12 has no Glide 3
// counterpart and changes nothing.
package g.b.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.Target;

@SuppressWarnings({"rawtypes", "unchecked"})
public class d_2 {
    protected final GenericRequestBuilder builder;

    protected d_2(GenericRequestBuilder builder) {
        this.builder = builder;
    }

    public GenericRequestBuilder glide() {
        return builder;
    }

    public Target a(ImageView view) {
        return builder.into(view);
    }

    public <Y extends Target> Y a(Y target) {
        return (Y) builder.into(target);
    }

    public d_2 a_9(Drawable placeholder) {
        builder.placeholder(placeholder);
        return this;
    }

    public d_2 b_5(int placeholderRes) {
        builder.placeholder(placeholderRes);
        return this;
    }

    public d_2 a_10(boolean skipMemoryCache) {
        builder.skipMemoryCache(skipMemoryCache);
        return this;
    }

    public d_2 a_11(g.b.a.p.i.b strategy) {
        builder.diskCacheStrategy(strategy.glide());
        return this;
    }

    public d_2 a(g.b.a.p.i.b strategy) {
        return a_11(strategy);
    }

    public d_2 b_6(int width, int height) {
        builder.override(width, height);
        return this;
    }

    public d_2 f() {
        builder.dontAnimate();
        return this;
    }

    public d_2 a_5(float sizeMultiplier) {
        builder.thumbnail(sizeMultiplier);
        return this;
    }

    public d_2 a_6(k priority) {
        builder.priority(priority.glide());
        return this;
    }

    public d_2 a_12(boolean value) {
        return this;
    }

    public d_2 e() {
        if (builder instanceof DrawableRequestBuilder) {
            ((DrawableRequestBuilder) builder).centerCrop();
        } else if (builder instanceof BitmapRequestBuilder) {
            ((BitmapRequestBuilder) builder).centerCrop();
        }
        return this;
    }

    public d_2 c(int crossFadeMillis) {
        if (builder instanceof DrawableRequestBuilder) {
            ((DrawableRequestBuilder) builder).crossFade(crossFadeMillis);
        }
        return this;
    }

    @SafeVarargs
    public final d_2 a_6(Transformation<Bitmap>... transformations) {
        if (builder instanceof DrawableRequestBuilder) {
            ((DrawableRequestBuilder) builder).bitmapTransform(transformations);
        } else {
            builder.transform(transformations);
        }
        return this;
    }

    public d_2 a(BitmapTransformation... transformations) {
        return a_6((Transformation<Bitmap>[]) transformations);
    }
}
