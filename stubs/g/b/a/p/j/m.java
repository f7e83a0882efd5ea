// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.p.j.m): ModelLoaderFactory; a(context, factories) builds the loader, a() tears down.
package g.b.a.p.j;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

public interface m<T, Y> extends ModelLoaderFactory<T, Y> {

    l<T, Y> a(Context context, c factories);

    void a();

    @Override
    default ModelLoader<T, Y> build(Context context, GenericLoaderFactory factories) {
        return a(context, new c(factories));
    }

    @Override
    default void teardown() {
        a();
    }
}
