// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.l): RequestManager. a(url) starts a request (load); a() clears
// the cache its caller's thread may clear, which RequestManager has no member for: the memory cache on the main thread,
// the disk cache on a worker thread (Glide allows each only there).
package g.b.a;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class l {
    private final RequestManager manager;
    private final Context context;

    l(RequestManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    public c a(String url) {
        return new c(manager.load(url));
    }

    public void a() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        } else {
            Glide.get(context).clearDiskCache();
        }
    }
}
