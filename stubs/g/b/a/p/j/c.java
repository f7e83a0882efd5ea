// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.p.j.c): GenericLoaderFactory, the registry a factory may build other loaders from.
package g.b.a.p.j;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;

public class c {
    private final GenericLoaderFactory factory;

    public c(GenericLoaderFactory factory) {
        this.factory = factory;
    }

    public <T, Y> ModelLoader<T, Y> a(Class<T> modelClass, Class<Y> resourceClass) {
        return factory.buildModelLoader(modelClass, resourceClass);
    }
}
