/*
 * Turns bitmaps into circles, rounded-corner shapes, top-anchored crops and blurred copies as
 * Glide 3 BitmapTransformations, with one class per shape. Circle, RoundedCorners and TopCrop draw
 * into a bitmap that obtain takes from Glide's pool or else creates; Blur makes its bitmaps with
 * createScaledBitmap instead. Circle and RoundedCorners paint through shaderPaint, which fills any
 * drawn shape with the source image. Glide 3 uses each getId string to keep the cached outputs of
 * different transformations apart, so any change in what a class draws needs a new id.
 */
package com.dratetia.support.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * The circle and rounded-corner shapes that an ImageRequest asks for, as Glide 3 bitmap
 * transformations.
 */
final class ImageTransformations {

    private ImageTransformations() {
    }

    /**
     * Asks for ARGB_8888 so the area outside a circle or rounded corner can stay transparent.
     */
    private static Bitmap obtain(BitmapPool pool, int width, int height) {
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        return result != null ? result : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * The shader draws the source image under whatever shape is painted, and CLAMP repeats the
     * edge pixels if a shape reaches past the image.
     */
    private static Paint shaderPaint(Bitmap source, float dx, float dy) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The translation matrix is built only when there is an offset; dx and dy move the image
        // so that the chosen part lands at the origin.
        if (dx != 0 || dy != 0) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setTranslate(dx, dy);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        return paint;
    }

    /** Crops the middle square of the image to a circle. */
    static final class Circle extends BitmapTransformation {
        Circle(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // For a 300x200 bitmap, size is 200, dx is -50 and dy is 0, so the middle 200x200 of
            // the source fills a circle of radius 100 centred at (100,100). outWidth and outHeight
            // are not used, and the result is always size by size.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            float dx = -(toTransform.getWidth() - size) / 2f;
            float dy = -(toTransform.getHeight() - size) / 2f;
            Bitmap result = obtain(pool, size, size);
            Canvas canvas = new Canvas(result);
            float radius = size / 2f;
            canvas.drawCircle(radius, radius, radius, shaderPaint(toTransform, dx, dy));
            return result;
        }

        @Override
        public String getId() {
            return "com.dratetia.support.image.Circle";
        }
    }

    /** Rounds the chosen corners with the given radius, inset by margin. */
    static final class RoundedCorners extends BitmapTransformation {
        private final int radius;
        private final int margin;
        private final ImageRequest.CornerType cornerType;

        RoundedCorners(Context context, int radius, int margin, ImageRequest.CornerType cornerType) {
            super(context);
            this.radius = radius;
            this.margin = margin;
            this.cornerType = cornerType == null ? ImageRequest.CornerType.ALL : cornerType;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            Bitmap result = obtain(pool, width, height);
            Canvas canvas = new Canvas(result);
            Paint paint = shaderPaint(toTransform, 0, 0);
            // The shape is inset by margin on every side; a 100x80 bitmap with margin 5 gets its
            // rounded rectangle from (5,5) to (95,75).
            float right = width - margin;
            float bottom = height - margin;
            canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
            // square off the corners that stay sharp
            float mid = radius;
            boolean tl = rounds(ImageRequest.CornerType.TOP_LEFT);
            boolean tr = rounds(ImageRequest.CornerType.TOP_RIGHT);
            boolean bl = rounds(ImageRequest.CornerType.BOTTOM_LEFT);
            boolean br = rounds(ImageRequest.CornerType.BOTTOM_RIGHT);
            if (!tl) canvas.drawRect(margin, margin, margin + mid, margin + mid, paint);
            if (!tr) canvas.drawRect(right - mid, margin, right, margin + mid, paint);
            if (!bl) canvas.drawRect(margin, bottom - mid, margin + mid, bottom, paint);
            if (!br) canvas.drawRect(right - mid, bottom - mid, right, bottom, paint);
            return result;
        }

        private boolean rounds(ImageRequest.CornerType corner) {
            // Maps the chosen CornerType onto the four real corners, and transform asks once for
            // each corner.
            switch (cornerType) {
                case ALL:
                    return true;
                case TOP:
                    return corner == ImageRequest.CornerType.TOP_LEFT || corner == ImageRequest.CornerType.TOP_RIGHT;
                case BOTTOM:
                    return corner == ImageRequest.CornerType.BOTTOM_LEFT || corner == ImageRequest.CornerType.BOTTOM_RIGHT;
                case LEFT:
                    return corner == ImageRequest.CornerType.TOP_LEFT || corner == ImageRequest.CornerType.BOTTOM_LEFT;
                case RIGHT:
                    return corner == ImageRequest.CornerType.TOP_RIGHT || corner == ImageRequest.CornerType.BOTTOM_RIGHT;
                case OTHER_TOP_LEFT:
                    return corner != ImageRequest.CornerType.TOP_LEFT;
                case OTHER_TOP_RIGHT:
                    return corner != ImageRequest.CornerType.TOP_RIGHT;
                case OTHER_BOTTOM_LEFT:
                    return corner != ImageRequest.CornerType.BOTTOM_LEFT;
                case OTHER_BOTTOM_RIGHT:
                    return corner != ImageRequest.CornerType.BOTTOM_RIGHT;
                case DIAGONAL_FROM_TOP_LEFT:
                    return corner == ImageRequest.CornerType.TOP_LEFT || corner == ImageRequest.CornerType.BOTTOM_RIGHT;
                case DIAGONAL_FROM_TOP_RIGHT:
                    return corner == ImageRequest.CornerType.TOP_RIGHT || corner == ImageRequest.CornerType.BOTTOM_LEFT;
                default:
                    // Reached for the four single-corner values, which round only the corner they
                    // name.
                    return corner == cornerType;
            }
        }

        @Override
        public String getId() {
            // Radius, margin and corner type go into the id so that differently rounded results
            // are cached apart.
            return "com.dratetia.support.image.RoundedCorners(" + radius + "," + margin + "," + cornerType + ")";
        }
    }

    /** Scales the image to cover the view and keeps its top part (centerCrop anchored at the top). */
    static final class TopCrop extends BitmapTransformation {
        TopCrop(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // Returns the input itself when it already has the target size, without taking a
            // bitmap from the pool.
            if (width == outWidth && height == outHeight) {
                return toTransform;
            }
            // max picks the scale that covers both sides. For 300x600 into 200x200, the scale is
            // max(0.667, 0.333) = 0.667, giving a 200x400 image with dx 0; with no vertical shift,
            // the lower 200 rows fall outside and only the top remains.
            float scale = Math.max(outWidth / (float) width, outHeight / (float) height);
            // Centres horizontally only: 400x300 into 200x200 scales by 0.667 to about 267x200,
            // and dx of about -33 cuts equal strips from each side.
            float dx = (outWidth - width * scale) / 2f;
            Bitmap result = obtain(pool, outWidth, outHeight);
            Canvas canvas = new Canvas(result);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, 0);
            canvas.drawBitmap(toTransform, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            return result;
        }

        @Override
        public String getId() {
            return "com.dratetia.support.image.TopCrop";
        }
    }

    /** Blurs the image by drawing it at an eighth of its size and scaling it back up. */
    static final class Blur extends BitmapTransformation {
        private static final int SAMPLING = 8;

        Blur(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // Integer division by 8 with a floor of 1 shrinks 100x50 to 12x6 and a 5-pixel side to
            // 1. The small image is then stretched back with filtering, which smears the detail.
            Bitmap small = Bitmap.createScaledBitmap(toTransform, Math.max(1, width / SAMPLING),
                    Math.max(1, height / SAMPLING), true);
            Bitmap result = Bitmap.createScaledBitmap(small, width, height, true);
            // When the sizes match, as for a 1x1 source, createScaledBitmap may return its input,
            // and recycling it would free the bitmap being returned.
            if (small != result) {
                small.recycle();
            }
            return result;
        }

        @Override
        public String getId() {
            return "com.dratetia.support.image.Blur";
        }
    }
}
