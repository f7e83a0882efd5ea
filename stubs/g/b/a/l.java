// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.l): RequestManager. a(url) starts a request, a(loader) loads through a custom
// url loader (using), a() clears the cache its caller's thread may clear: the memory cache on the main thread, the disk cache on
// a worker thread (Glide allows each only there), as g.b.a.i's a() does.
package g.b.a;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.File;
import java.io.InputStream;

public class l {
    private final RequestManager manager;
    private final Context context;

    l(RequestManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    public RequestManager glide() {
        return manager;
    }

    public c a(String url) {
        return new c(manager.load(url));
    }

    public c a(File file) {
        return new c(manager.load(file));
    }

    public c a(int resourceId) {
        return new c(manager.load(resourceId));
    }

    /** Loads urls through the given loader (for example one that keeps the response's cookie). */
    public Using a(final ModelLoader<String, InputStream> loader) {
        return new Using(manager.using(new StreamModelLoader<String>() {
            @Override
            public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
                return loader.getResourceFetcher(model, width, height);
            }
        }));
    }

    public void a() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        } else {
            Glide.get(context).clearDiskCache();
        }
    }

    public static class Using {
        private final RequestManager.ImageModelRequest<String> request;

        Using(RequestManager.ImageModelRequest<String> request) {
            this.request = request;
        }

        public c a(String url) {
            return new c(request.load(url));
        }
    }
}
