// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.d_2): a request being set up (GenericRequestBuilder). a(view)
// starts it (into); a_11(strategy) disk cache strategy, a_5 thumbnail size, a_6(priority) priority; a_12 has no Glide 3
// counterpart and changes nothing.
package g.b.a;

import android.widget.ImageView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.request.target.Target;

@SuppressWarnings("rawtypes")
public class d_2 {
    protected final GenericRequestBuilder builder;

    protected d_2(GenericRequestBuilder builder) {
        this.builder = builder;
    }

    public Target a(ImageView view) {
        return builder.into(view);
    }

    public d_2 a_11(g.b.a.p.i.b strategy) {
        builder.diskCacheStrategy(strategy.glide());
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
}
