/*
 * Turns a captured JPEG into a downsampled, optionally cropped bitmap rotated by 90 degrees,
 * writes it as JPEG to the ScanDirectory path and returns it. ScanView calls it on a worker
 * thread, and rotateBitmap recycles the unrotated input.
 */
package com.dratetia.support.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import com.dratetia.support.clutils.utils.FileUtils;

import java.io.ByteArrayOutputStream;

class ScanBitmapHelper {
    static Bitmap decodeCroppedBitmap(Context ctx, byte[] data, RectF rect, Pair<Integer, Integer> decodeContentArea, boolean cropEnabled) {
        Bitmap image;
        Rect crop = new Rect();

        crop.set((int) rect.left,
                (int) rect.top,
                (int) rect.right,
                (int) rect.bottom);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        int sampleSize = 1;
        //这里显示的只是Options内容
        opt.inJustDecodeBounds = true;
        // Bounds-only decode: no bitmap is produced, but outWidth and outHeight are filled.
        image = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
        int outWidth = opt.outWidth;
        int outHeight = opt.outHeight;
        // width that keeps the aspect ratio at a height of 1080
        int targetWidth = (int) (outWidth * 1.0f / outHeight * 1080);
        // Example: a 4000x3000 frame gives targetWidth 1440; heights 3000 and 1500 pass the test,
        // 750 does not, so sampleSize ends at 4.
        while (outHeight / sampleSize > 1080 && outWidth / sampleSize > targetWidth) {
            sampleSize *= 2;
        }
        opt.inSampleSize = sampleSize;//设置缩放比例
        opt.inJustDecodeBounds = false;
        opt.outHeight = (int) (targetWidth * 1.1d);
        opt.outWidth = (int) (1080 * 1.1d);
        image = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
        if (cropEnabled) {
            Rect h = new Rect();
            // Transposes the mask so its top becomes left and its height becomes width, e.g.
            // (100,200,500,400) becomes (200,100,400,500). The axes are then scaled by view height
            // against image width and view width against image height, which fits a frame rotated
            // by 90 degrees afterwards.
            int notDx = crop.centerY() - crop.height() / 2;
            int notDy = crop.centerX() - crop.width() / 2;
            h.set(notDx, notDy, notDx + crop.height(),
                    notDy + crop.width());
            crop = h;
            int x = crop.left * image.getWidth() / decodeContentArea.second;
            int y = crop.top * image.getHeight() / decodeContentArea.first;
            int width = crop.width() * image.getWidth() / decodeContentArea.second;
            int height = crop.height() * image.getHeight() / decodeContentArea.first;
            // If the scaled rect falls outside the image, the exception is swallowed and the
            // uncropped bitmap is kept.
            try {
                image = Bitmap.createBitmap(image, x, y, width, height);
            } catch (Exception e) {
            }
        }
        //把拍摄的照片旋转90度
        image = rotateBitmap(image, 90);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        try {
            // On a write failure the file is deleted, but the bitmap is still returned.
            FileUtils.writeFile(ScanDirectory.getScanDir(ctx), bos.toByteArray());
        } catch (Exception e) {
            FileUtils.deleteFile(ScanDirectory.getScanDir(ctx));
        }
        return image;
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, int rotateDegree) {
        Matrix matrix = new Matrix();
        matrix.postRotate((float) rotateDegree);
        Bitmap rotaBitmap = null;
        try {
            // On OutOfMemoryError the input comes back unrotated; the input is recycled only when
            // a new bitmap replaced it.
            rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError error) {

        }

        if (rotaBitmap == null) {
            rotaBitmap = bitmap;
        }

        if (bitmap != rotaBitmap) {
            bitmap.recycle();
        }

        return rotaBitmap;
    }
}
