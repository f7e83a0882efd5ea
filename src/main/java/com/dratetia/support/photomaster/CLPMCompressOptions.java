package com.dratetia.support.photomaster;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * How picked or taken photos are shrunk before they are handed over: at most maxSize KB (JPEG),
 * and no side longer than maxPixel. A photo already within both stays as it is.
 */
public class CLPMCompressOptions {
    public static final int DEFAULT_MAX_SIZE_KB = 500;
    public static final int DEFAULT_MAX_PIXEL = 1920;

    final int maxSizeKb;
    final int maxPixel;

    CLPMCompressOptions(int maxSizeKb, int maxPixel) {
        this.maxSizeKb = maxSizeKb;
        this.maxPixel = maxPixel;
    }

    /** Writes the shrunk photo next to the cache copy and gives its path (the same path when nothing had to change). */
    String compress(String path, File outDir) throws IOException {
        File source = new File(path);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        PhotoMaster.decode(path, bounds);
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        if (source.length() <= maxSizeKb * 1024L && longest <= maxPixel) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longest / (options.inSampleSize * 2) >= maxPixel) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = PhotoMaster.decode(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > maxPixel) {
            int w = Math.max(1, (int) ((long) bitmap.getWidth() * maxPixel / side));
            int h = Math.max(1, (int) ((long) bitmap.getHeight() * maxPixel / side));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File out = new File(outDir, "clpm_" + System.nanoTime() + ".jpg");
        int quality = 90;
        do {
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            }
            quality -= 10;
        } while (out.length() > maxSizeKb * 1024L && quality > 10);
        bitmap.recycle();
        return out.getAbsolutePath();
    }

    /** Sets up the compression of a pick or camera request; a() applies it and starts the request. */
    public static class Builder {
        private final PhotoRequest request;
        private int maxSizeKb = DEFAULT_MAX_SIZE_KB;
        private int maxPixel = DEFAULT_MAX_PIXEL;

        Builder(PhotoRequest request) {
            this.request = request;
        }

        public Builder setMaxSize(int maxSizeKb) {
            this.maxSizeKb = maxSizeKb;
            return this;
        }

        public Builder a(int maxSizeKb) {
            return setMaxSize(maxSizeKb);
        }

        public Builder setMaxPixel(int maxPixel) {
            this.maxPixel = maxPixel;
            return this;
        }

        /** Applies the compression to its request and gives the request back. */
        public PhotoRequest build() {
            request.compress = new CLPMCompressOptions(maxSizeKb, maxPixel);
            return request;
        }

        public void a() {
            build().start();
        }
    }
}
