// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.q.a): GlideModule; a(context, builder) sets options, a(context, glide) registers
// components. Glide 3 finds a module through the manifest's "GlideModule" meta-data.
package g.b.a.q;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

import g.b.a.i;
import g.b.a.j;

public interface a extends GlideModule {

    void a(Context context, j builder);

    void a(Context context, i glide);

    @Override
    default void applyOptions(Context context, GlideBuilder builder) {
        a(context, new j(builder));
    }

    @Override
    default void registerComponents(Context context, Glide glide) {
        a(context, i.of(glide));
    }
}
