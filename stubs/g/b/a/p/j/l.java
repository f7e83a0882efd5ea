// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.p.j.l): ModelLoader; a(model, w, h) gives the fetcher of a model's data.
package g.b.a.p.j;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import g.b.a.p.h.c;

public interface l<T, Y> extends ModelLoader<T, Y> {

    c<Y> a(T model, int width, int height);

    @Override
    default DataFetcher<Y> getResourceFetcher(T model, int width, int height) {
        return a(model, width, height);
    }
}
