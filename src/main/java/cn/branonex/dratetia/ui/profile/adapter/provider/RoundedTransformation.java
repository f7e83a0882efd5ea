/*
 * Glide transformation that copies a bitmap into a same-sized ARGB_8888 bitmap with some or all
 * corners rounded. transform takes a target bitmap from the pool and paints it through a
 * BitmapShader of the source. drawByCornerType then picks a draw helper from cornerType. Each
 * helper overlaps drawRoundRect calls, which round the corners they touch, with drawRect calls
 * that fill the remaining area so the other corners stay square. All shapes lie inside an inset of
 * margin on every side, and getId folds every setting into the id Glide uses to tell
 * transformations apart.
 */
package cn.branonex.dratetia.ui.profile.adapter.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.dratetia.support.image.ImageRequest;

class RoundedTransformation implements Transformation<Bitmap> {
    private BitmapPool bitmapPool;
    private int radius;
    /**
     * Always twice radius, set in the constructor; it is the side length of the square, or the
     * width of the strip, that carries a rounded corner.
     */
    private int diameter;
    private int margin;
    /**
     * Chooses which corners are rounded; any value not listed in drawByCornerType falls back to
     * rounding all four.
     */
    private ImageRequest.CornerType cornerType;

    /**
     * Rounds only the bottom-right corner: a diameter-sized square there is rounded, and two rects
     * cover everything else up to radius from the right and bottom edges.
     */
    private void drawBottomRight(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(width - diameter, height - diameter, width, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, width - radius, height), paint);
        canvas.drawRect(new RectF(width - radius, margin, width, height - radius), paint);
    }

    /**
     * A diameter-high rounded strip along the bottom rounds both bottom corners, and the rect
     * above it, down to height minus radius, keeps the top corners square.
     */
    private void drawBottom(Canvas canvas, Paint paint, float width, float height){
        canvas.drawRoundRect(new RectF(margin, height - diameter, width, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, width, height - radius), paint);
    }

    /**
     * A diameter-wide rounded strip down the left side rounds both left corners, and the rect
     * starting at margin plus radius fills the right side with square corners.
     */
    private void drawLeft(Canvas canvas, Paint paint, float width, float height){
        canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin + radius, margin, width, height), paint);
    }

    /**
     * Rounds the top-right and bottom-left corners with diameter-sized squares. Two overlapping
     * rects cover the rest, one stopping radius short of the right and bottom edges and one
     * starting radius in from the left and top, so top-left and bottom-right stay square.
     */
    private void drawDiagonalFromTopRight(Canvas canvas, Paint paint, float width, float height){
        canvas.drawRoundRect(new RectF(width - diameter, margin, width, margin + diameter), radius, radius, paint);
        canvas.drawRoundRect(new RectF(margin, height - diameter, margin + diameter, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, width - radius, height - radius), paint);
        canvas.drawRect(new RectF(margin + radius, margin + radius, width, height), paint);
    }

    /**
     * Rounds every corner except bottom-left: a top strip rounds both top corners, a right strip
     * rounds both right corners, and the rect ending at width minus radius fills the bottom-left
     * corner square.
     */
    private void drawOtherBottomLeft(Canvas canvas, Paint paint, float width, float height){
        canvas.drawRoundRect(new RectF(margin, margin, width, margin + diameter), radius, radius, paint);
        canvas.drawRoundRect(new RectF(width - diameter, margin, width, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin + radius, width - radius, height), paint);
    }

    /**
     * Mirror of drawLeft: a right strip rounds both right corners, and the rect up to width minus
     * radius keeps the left corners square.
     */
    private void drawRight(Canvas canvas, Paint paint, float width, float height){
        canvas.drawRoundRect(new RectF(width - diameter, margin, width, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, width - radius, height), paint);
    }

    /**
     * Rounds top-left and bottom-right with diameter-sized squares at those corners, and two rects
     * fill the remaining area so top-right and bottom-left stay square.
     */
    private void drawDiagonalFromTopLeft(Canvas canvas, Paint paint, float width, float height){
        canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, margin + diameter), radius, radius, paint);
        canvas.drawRoundRect(new RectF(width - diameter, height - diameter, width, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin + radius, width - diameter, height), paint);
        canvas.drawRect(new RectF(margin + diameter, margin, width, height - radius), paint);
    }

    /**
     * width and height become the far edges of the inset area: a 100x80 bitmap with margin 5 gets
     * shapes between (5,5) and (95,75).
     */
    private void drawByCornerType(Canvas canvas, Paint paint, float width, float height) {
        width = width - margin;
        height = height - margin;
        switch (cornerType) {
            case ALL:
                canvas.drawRoundRect(new RectF(margin, margin, width, height), radius, radius, paint);
                break;
            case TOP_LEFT:
                drawTopLeft(canvas, paint, width, height);
                break;
            case TOP_RIGHT:
                drawTopRight(canvas, paint, width, height);
                break;
            case BOTTOM_LEFT:
                drawBottomLeft(canvas, paint, width, height);
                break;
            case BOTTOM_RIGHT:
                drawBottomRight(canvas, paint, width, height);
                break;
            case TOP:
                drawTop(canvas, paint, width, height);
                break;
            case BOTTOM:
                drawBottom(canvas, paint, width, height);
                break;
            case LEFT:
                drawLeft(canvas, paint, width, height);
                break;
            case RIGHT:
                drawRight(canvas, paint, width, height);
                break;
            case OTHER_TOP_LEFT:
                drawOtherTopLeft(canvas, paint, width, height);
                break;
            case OTHER_TOP_RIGHT:
                drawOtherTopRight(canvas, paint, width, height);
                break;
            case OTHER_BOTTOM_LEFT:
                drawOtherBottomLeft(canvas, paint, width, height);
                break;
            case OTHER_BOTTOM_RIGHT:
                drawOtherBottomRight(canvas, paint, width, height);
                break;
            case DIAGONAL_FROM_TOP_LEFT:
                drawDiagonalFromTopLeft(canvas, paint, width, height);
                break;
            case DIAGONAL_FROM_TOP_RIGHT:
                drawDiagonalFromTopRight(canvas, paint, width, height);
                break;
            default:
                canvas.drawRoundRect(new RectF(margin, margin, width, height), radius, radius, paint);
                break;
        }
    }

    /**
     * Each OTHER_ type keeps its named corner square and rounds the other three. Here a left strip
     * and a bottom strip round three corners, and the rect fills the top-right corner square.
     */
    private void drawOtherTopRight(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, height), radius, radius, paint);
        canvas.drawRoundRect(new RectF(margin, height - diameter, width, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin + radius, margin, width, height - radius), paint);
    }

    /**
     * A bottom strip and a right strip round the bottom and right corners, and the rect ending
     * radius short of the right and bottom edges keeps top-left square.
     */
    private void drawOtherTopLeft(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, height - diameter, width, height), radius, radius, paint);
        canvas.drawRoundRect(new RectF(width - diameter, margin, width, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, width - radius, height - radius), paint);
    }

    /**
     * A top strip and a left strip round the top and left corners, and the rect starting at margin
     * plus radius keeps bottom-right square.
     */
    private void drawOtherBottomRight(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, margin, width, margin + diameter), radius, radius, paint);
        canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin + radius, margin + radius, width, height), paint);
    }

    /**
     * With radius 10, margin 0 and a 100x80 bitmap, this draws the rounded square (0,0,20,20), the
     * rect (0,10,10,80) below the curve and the rect (10,0,100,80), so only the top-left corner is
     * curved.
     */
    private void drawTopLeft(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, margin + diameter), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin + radius, margin + radius, height), paint);
        canvas.drawRect(new RectF(margin + radius, margin, width, height), paint);
    }

    private void drawBottomLeft(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, height - diameter, margin + diameter, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, margin + diameter, height - radius), paint);
        canvas.drawRect(new RectF(margin + radius, margin, width, height), paint);
    }

    /**
     * Mirror of drawTopLeft at the top-right: the rounded square sits at the right edge, and the
     * rect below it starts at margin plus radius.
     */
    private void drawTopRight(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(width - diameter, margin, width, margin + diameter), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, width - radius, height), paint);
        canvas.drawRect(new RectF(width - radius, margin + radius, width, height), paint);
    }

    private void drawTop(Canvas canvas, Paint paint, float width, float height){
        canvas.drawRoundRect(new RectF(margin, margin, width, margin + diameter), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin + radius, width, height), paint);
    }

    /**
     * diameter is derived here, so a radius of 8 gives 16. cornerType must not be null, because
     * both the switch in drawByCornerType and getId dereference it.
     */
    public RoundedTransformation(BitmapPool bitmapPool, int radius, int margin, ImageRequest.CornerType cornerType) {
        this.bitmapPool = bitmapPool;
        this.radius = radius;
        this.diameter = radius * 2;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    /**
     * Uses the bitmap pool that Glide keeps for the given context.
     */
    public RoundedTransformation(Context context, int radius, int margin, ImageRequest.CornerType cornerType) {
        this(Glide.get(context).getBitmapPool(), radius, margin, cornerType);
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        int width = source.getWidth();
        int height = source.getHeight();

        // If bitmapPool.get gives null, a new bitmap is created. ARGB_8888 keeps alpha so the cut
        // corners can be transparent.
        Bitmap result = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null)
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        // A CLAMP shader with no matrix maps each canvas pixel to the same source pixel, so every
        // drawn shape shows the image in place.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        drawByCornerType(canvas, paint, width, height);

        // The result is wrapped with the pool so Glide can reuse the bitmap once the resource is
        // released.
        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public String getId() {
        // Every setting is part of the id, so transformations that differ in radius, margin or
        // corner type never share one.
        return "RoundedTransformation(radius=" + radius + ", margin=" + margin + ", diameter=" + diameter + ", cornerType=" + cornerType.name()  + ")";
    }
}
