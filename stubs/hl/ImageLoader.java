// Universal Image Loader 1.9.5's ImageLoader under a third obfuscated name (hl.ImageLoader), as the
// loading views call it when memory runs short: a() the one loader, b() its memory cache (whose b()
// empties it), c() empties the memory cache. It hands on to the real loader; one never set up holds
// nothing to empty.
package hl;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader a() {
        return INSTANCE;
    }

    public MemoryCache b() {
        return new MemoryCache();
    }

    public void c() {
        b().b();
    }

    public static class MemoryCache {
        public void b() {
            com.nostra13.universalimageloader.core.ImageLoader loader =
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            if (loader.isInited()) {
                loader.clearMemoryCache();
            }
        }
    }
}
