/*
 * Prepares local images for upload and builds rounded drawables. compressImageToStream reads a
 * file's bounds and EXIF rotation, then picks a target size and decodes with a power-of-two
 * sample. It then scales, rotates and re-encodes the image to JPEG in memory, and copyImageToCache
 * writes that stream to a temp file. computeSampleSize and calculateSampleSize give another
 * sample-size rule, built from a minimum side and a pixel cap. createRoundedDrawable wraps a
 * decoded resource in a private Drawable that fills a RoundRectShape and scales the bitmap to
 * cover its bounds.
 */
package cn.branonex.dratetia.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.ExifInterface;

import cn.branonex.dratetia.cache.CacheManager;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;

import com.bumptech.glide.Glide;
import com.dratetia.support.clutils.utils.ResponseUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    public static InputStream compressImageToStream(Context context, String srcPath){
        InputStream input = null;
        Bitmap bitmap = null;
        Bitmap zoomBitmap = null;
        try {
            // Images the forum helper flags as GIF are streamed from the file unchanged, which
            // keeps the animation; none of the resizing below applies to them.
            if(ForumImageHelper.isGifUrl(srcPath)) {
                return new FileInputStream(new File(srcPath));
            }
            BitmapFactory.Options options = new BitmapFactory.Options();

            // Bounds-only decode: it fills outWidth and outHeight without allocating any pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            int rotation = getExifRotation(srcPath);

            int imgHeight = options.outHeight;
            int imgWidth = options.outWidth;
            // Target size: squares are capped at 640. Landscape images cap the height at 960 and
            // portrait images cap the width at 640, with the other side keeping the ratio, e.g.
            // 3000x2000 becomes 1440x960. Smaller images keep their size.
            double rateWidth = imgWidth, rateHeight = imgHeight;
            if(imgHeight == imgWidth) {
                if (imgWidth > 640) {
                    rateWidth = 640;
                    rateHeight = 640;
                }
            }else{
                if (imgWidth > imgHeight) {
                    if (imgHeight > 960) {
                        rateHeight = 960;
                        rateWidth = (int)(imgWidth / (imgHeight*1.0F / 960.0F));
                    }
                } else {
                    if (imgWidth > 640) {
                        rateWidth = 640;
                        rateHeight = (int)(imgHeight / (imgWidth*1.0F/ 640.0F));
                    }
                }
            }
            // 缩放大约到总像素450万左右
            // 计算总缩放比
            if(rateWidth * rateHeight > 4500000) {
                double scale = Math.sqrt(4500000 / (rateWidth * rateHeight));
                rateWidth *= scale;
                rateHeight *= scale;
            }
            BitmapFactory.Options fOptions = new BitmapFactory.Options();
            int inSampleSize = 1;
            // The sample size doubles while half the sampled size still exceeds the target on both
            // sides, so the decode stays roughly at or above the target. For 3000x2000 with a
            // 1440x960 target it stops at 2, decoding 1500x1000.
            while(imgHeight/2 / inSampleSize > rateHeight && imgWidth/2 / inSampleSize > rateWidth) {
                inSampleSize *= 2;
            }
            fOptions.inSampleSize = inSampleSize;
            fOptions.inJustDecodeBounds = false;
            fOptions.outHeight = (int) (rateHeight * 1.1);
            fOptions.outWidth = (int) (rateWidth * 1.1);
            bitmap = BitmapFactory.decodeFile(srcPath, fOptions);
            // The final factor comes from the decoded width, e.g. 1440/1500 = 0.96, and the EXIF
            // angle is applied in the same pass.
            zoomBitmap = scaleAndRotate(bitmap, rotation, rateWidth, rateHeight);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The image is encoded as JPEG at quality 75 into a byte array, so the returned stream
            // does not depend on either bitmap. That is why both bitmaps can be recycled in the
            // finally block.
            zoomBitmap.compress(Bitmap.CompressFormat.JPEG, 75, output);
            input = new ByteArrayInputStream(output.toByteArray());
            output.flush();
            output.close();

        } catch (Exception e){
        }catch (OutOfMemoryError e){
            Glide.get(context).clearMemory();
            System.gc();
        }finally {
            if(bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
            if(zoomBitmap != null && !zoomBitmap.isRecycled()) {
                zoomBitmap.recycle();
            }
        }
        return input;
    }
    public static int computeSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        int initialSize = calculateSampleSize(options, minSideLength,
                maxNumOfPixels);

        int roundedSize;
        // Rounds the raw size up to a power of two while it is 8 or less, and to a multiple of 8
        // above that: 3 gives 4, 5 gives 8, 12 gives 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    public static File copyImageToCache(Context context, File file) {
        if (file == null || !file.exists()) {
            return null;
        }

        File newFile = null;
        // Returns null for a missing file, a failed compression or a failed write; both streams
        // are closed in every case.
        InputStream input = compressImageToStream(context, file.getAbsolutePath());
        if (input == null) {
            return null;
        }
        newFile = CacheManager.createTempFile(context);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(newFile);
            ResponseUtils.copy(input, os);
            os.flush();
        } catch (IOException e) {
            newFile = null;
        }finally {
            ResponseUtils.closeQuietly(input);
            ResponseUtils.closeQuietly(os);
        }

        return newFile;
    }

    public static Bitmap scaleAndRotate(Bitmap bitmap, int angle, double dstWidth, double dstHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        if(angle != 0){
        	// ROTATE THE BITMAP
        	matrix.postRotate(angle);
        }
        // RESIZE THE BIT MAP
        float scaleFactor = (float) dstWidth / width;
        // A single factor from the source width scales both sides, keeping the aspect ratio; the
        // width is measured before rotation.
        matrix.postScale(scaleFactor, scaleFactor);

        // RECREATE THE NEW BITMAP
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
    public static int getExifRotation(String filePath){
    	int angle= 0;
        try {
        	ExifInterface exif = new ExifInterface(filePath);
            // Only the three pure rotations map to angles. Normal, flipped or transposed
            // orientations and an unreadable file all give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                	angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                	angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                	angle = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return angle;
    }
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap, boolean needDelet) {
        Matrix matrix = new Matrix();

        // ROTATE THE BITMAP
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
            bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // RECYCLE THE SOURCE BITMAP IF REQUESTED
        if(needDelet){
            // When needDelet is true the source is recycled, so the caller must not use it
            // afterwards.
            bitmap.recycle();
        }
        return rotatedBitmap;
    }
    private static int calculateSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // Each limit is switched off by -1. The pixel cap gives the smallest size that fits, e.g.
        // 4000x3000 under 1,000,000 pixels gives ceil(sqrt(12)) = 4. The minimum side gives the
        // largest size that keeps both sides at least that long, e.g. 500 gives min(8, 6) = 6.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
                Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With both limits set and overlapping, the minimum-side bound is used, e.g. 6 in the
        // example above.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, double dstWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();

        // RESIZE THE BIT MAP
        float scaleFactor = (float) dstWidth / width;
        // Both sides scale by dstWidth over the current width, so 1000x500 with dstWidth 400
        // becomes 400x200.
        matrix.postScale(scaleFactor, scaleFactor);

        // RECREATE THE NEW BITMAP
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /** createRoundedDrawable under the name the profile screens call. */
    public static Drawable getRoundedDrawable(Resources res, int resId, float tl, float tr, float br, float bl) {
        return createRoundedDrawable(res, resId, tl, tr, br, bl);
    }

    public static Drawable createRoundedDrawable(Resources res, int resId, float tl, float tr, float br, float bl) {
        // RoundRectShape takes an x and a y radius per corner, clockwise from top-left, so each
        // given radius fills both slots of its corner.
        final float[] radiusArray = new float[8];
        radiusArray[0] = tl;
        radiusArray[1] = tl;
        radiusArray[2] = tr;
        radiusArray[3] = tr;
        radiusArray[4] = br;
        radiusArray[5] = br;
        radiusArray[6] = bl;
        radiusArray[7] = bl;
        final RoundRectShape rr = new RoundRectShape(radiusArray, null, null);
        // If the resource does not decode, the drawable holds a null bitmap and draws nothing.
        final Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
        return new RoundedBitmapDrawable(bitmap, rr);
    }

    /**
     * Fills the rounded shape with a clamped bitmap shader; the shader's matrix, reset on each
     * bounds change, sets how the bitmap is scaled.
     */
    private static class RoundedBitmapDrawable extends Drawable {
        private RoundRectShape shape;
        private Bitmap bitmap;
        private final Matrix matrix = new Matrix();
        private final Paint paint;
        private BitmapShader shader;

        public RoundedBitmapDrawable(Bitmap bitmap, RoundRectShape shape) {
            this.shape = shape;
            this.bitmap = bitmap;
            this.paint = new Paint();
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setAntiAlias(true);
            if (this.bitmap != null) {
                this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
        }

        @Override public void draw(Canvas canvas) {
            if (bitmap != null) {
                // The matrix is read at draw time, so the scaling only applies once onBoundsChange
                // has run; before that it is the identity.
                shader.setLocalMatrix(matrix);
                paint.setShader(shader);
                shape.draw(canvas, paint);
            }
        }

        @Override protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            if (bitmap != null) {
                final int bitmapWidth = bitmap.getWidth();
                final int bitmapHeight = bitmap.getHeight();
                shape.resize(bounds.width(), bounds.height());

                final float scale;
                // Takes the larger scale so the bitmap covers the bounds, anchored at the top-left
                // with the overflow clipped. A 100x100 bitmap in 100x200 bounds gets scale 2, and
                // its right half is cut off.
                if (bounds.height() * bitmapWidth > bounds.width() * bitmapHeight) {
                    scale = bounds.height() / (float) bitmapHeight;
                } else {
                    scale = bounds.width() / (float) bitmapWidth;
                }
                matrix.reset();
                matrix.setScale(scale, scale);
            }
        }

        @Override public void setAlpha(int alpha) { }

        @Override public void setColorFilter(ColorFilter cf) {}

        @Override public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }
}
