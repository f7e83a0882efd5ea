// Glide 3.7.0 under the obfuscated name the code uses (com.bumptech.glide.load.resource.bitmap.c): BitmapResource.obtain as a(bitmap, pool).
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class c {
    private c() {
    }

    public static g.b.a.p.i.l<Bitmap> a(Bitmap bitmap, BitmapPool pool) {
        return g.b.a.p.i.l.of(BitmapResource.obtain(bitmap, pool));
    }
}
