package cn.branonex.dratetia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Pictures made ready for upload: at most 1280 px on the long side, as JPEG. */
public class BitmapUtils2 {

    private static final int MAX_SIDE = 1280;

    /** The picture at path as a compressed JPEG stream; null when it can't be read. */
    public static InputStream getCompressedStream(Context context, String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > MAX_SIDE) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, bitmap.getWidth() * MAX_SIDE / longSide),
                    Math.max(1, bitmap.getHeight() * MAX_SIDE / longSide), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return new ByteArrayInputStream(out.toByteArray());
    }

    /** getCompressedStream under the name the composer calls. */
    public static InputStream loadStream(Context context, String path) {
        return getCompressedStream(context, path);
    }

    /** The view as drawn now, at its laid-out size. */
    public static Bitmap fromView(android.view.View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** A grey copy of the bitmap (its colours' luminance); null when there is none to copy. */
    public static Bitmap toGrayscale(Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap grey = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.ColorMatrix matrix = new android.graphics.ColorMatrix();
        matrix.setSaturation(0);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColorFilter(new android.graphics.ColorMatrixColorFilter(matrix));
        new android.graphics.Canvas(grey).drawBitmap(source, 0, 0, paint);
        return grey;
    }

    /**
     * The top picture, scaled to the content's width, above the content, saved to file as JPEG
     * (the rank list's shared picture).
     */
    public static void mergeAndSave(Bitmap content, Bitmap top, File file) throws IOException {
        int topHeight = top.getHeight() * content.getWidth() / top.getWidth();
        Bitmap merged = Bitmap.createBitmap(content.getWidth(), topHeight + content.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(merged);
        canvas.drawBitmap(top, null, new android.graphics.Rect(0, 0, content.getWidth(), topHeight), null);
        canvas.drawBitmap(content, 0, topHeight, null);
        try (FileOutputStream out = new FileOutputStream(file)) {
            merged.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        merged.recycle();
    }
}
