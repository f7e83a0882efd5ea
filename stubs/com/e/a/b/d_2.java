// Universal Image Loader 1.9.5's ImageLoader under the obfuscated name the code uses
// (com.e.a.b.d_2): a() the one loader; a(uri, view[, options][, listener]) displays, a(uri,
// [options,] listener) loads without a view, a(view) cancels a view's load, c() the disk cache,
// a(uri, aware, options, listener) and a(aware) the same for a target without a view, f() clears the memory cache, g() stops all loads. It hands on to the real loader, which it sets
// up with the default configuration on first use (a load without a view takes the running application).
package com.e.a.b;

import android.content.Context;
import android.widget.ImageView;

import com.e.a.b.f.d;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.io.File;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    protected d_2() {
    }

    public static d_2 a() {
        return INSTANCE;
    }

    protected static ImageLoader loader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited() && context != null) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    public void a(String uri, ImageView view) {
        loader(view.getContext()).displayImage(uri, view);
    }

    public void a(String uri, ImageView view, c_2 options) {
        loader(view.getContext()).displayImage(uri, view, options == null ? null : options.options);
    }

    public void a(String uri, ImageView view, d listener) {
        loader(view.getContext()).displayImage(uri, view, listener);
    }

    public void a(String uri, ImageView view, c_2 options, d listener) {
        loader(view.getContext()).displayImage(uri, view, options == null ? null : options.options, listener);
    }

    public void a(String uri, d listener) {
        loader(application()).loadImage(uri, listener);
    }

    public void a(String uri, c_2 options, d listener) {
        loader(application()).loadImage(uri, options == null ? null : options.options, listener);
    }

    /** The running application, for the loads without a view to take a context from. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public void a(ImageView view) {
        ImageLoader.getInstance().cancelDisplayTask(view);
    }

    public void a(String uri, ImageAware target, c_2 options, d listener) {
        loader(application()).displayImage(uri, target, options == null ? null : options.options, listener);
    }

    public void a(ImageAware target) {
        ImageLoader.getInstance().cancelDisplayTask(target);
    }

    /** The disk cache: a(uri) is the cached file of an image (it may not exist). */
    public DiskCache c() {
        return new DiskCache();
    }

    public void f() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    public void g() {
        ImageLoader.getInstance().stop();
    }

    public static class DiskCache {
        public File a(String uri) {
            return loader(application()).getDiskCache().get(uri);
        }
    }
}
