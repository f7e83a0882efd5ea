// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.p.h.c): DataFetcher; a(priority) loads the data, a() cleans up.
package g.b.a.p.h;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import g.b.a.k;

public interface c<T> extends DataFetcher<T> {

    T a(k priority) throws Exception;

    void a();

    @Override
    default T loadData(Priority priority) throws Exception {
        return a(k.of(priority));
    }

    @Override
    default void cleanup() {
        a();
    }
}
