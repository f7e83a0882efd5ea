// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.j): GlideBuilder, as a GlideModule's options step gets it.
package g.b.a;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class j {
    private final GlideBuilder builder;

    public j(GlideBuilder builder) {
        this.builder = builder;
    }

    public GlideBuilder glide() {
        return builder;
    }

    public j a(DecodeFormat format) {
        builder.setDecodeFormat(format);
        return this;
    }
}
