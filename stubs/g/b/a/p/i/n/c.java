// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.p.i.n.c): BitmapPool, a(w, h, config) being get.
package g.b.a.p.i.n;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public interface c extends BitmapPool {

    default Bitmap a(int width, int height, Bitmap.Config config) {
        return get(width, height, config);
    }

    /** The pool under this name. */
    static c of(final BitmapPool pool) {
        if (pool instanceof c) {
            return (c) pool;
        }
        return new c() {
            @Override
            public int getMaxSize() {
                return pool.getMaxSize();
            }

            @Override
            public void setSizeMultiplier(float sizeMultiplier) {
                pool.setSizeMultiplier(sizeMultiplier);
            }

            @Override
            public boolean put(Bitmap bitmap) {
                return pool.put(bitmap);
            }

            @Override
            public Bitmap get(int width, int height, Bitmap.Config config) {
                return pool.get(width, height, config);
            }

            @Override
            public Bitmap getDirty(int width, int height, Bitmap.Config config) {
                return pool.getDirty(width, height, config);
            }

            @Override
            public void clearMemory() {
                pool.clearMemory();
            }

            @Override
            public void trimMemory(int level) {
                pool.trimMemory(level);
            }
        };
    }
}
