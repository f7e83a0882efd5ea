/*
 * A RelativeLayout that renders itself and its children into an offscreen bitmap, then cuts away
 * everything outside a central circle before copying the result to the real canvas. The layer
 * bitmap and the mask are both created at the first draw from the canvas size and reused for every
 * later frame.
 */
package cn.branonex.dratetia.widget.dialog.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

public class RoundLayout extends RelativeLayout {

    private Paint bitmapPaint;
    private Paint maskPaint;
    private Bitmap layerBitmap;
    private Bitmap roundMask;

    public RoundLayout(Context context) {
        super(context);
        initPaints();
    }

    public RoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RoundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // ViewGroups skip their own drawing by default; clearing the flag lets the draw override
        // run.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        if(layerBitmap == null) {
            // If allocation runs out of memory, the image loader's memory cache is cleared and a
            // collection requested before one retry; a second failure propagates.
            try {
                layerBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);

            } catch (OutOfMemoryError e) {
                ImageLoader.getInstance().clearMemoryCache();
                System.gc();
                layerBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            }
        }

        Canvas layerCanvas = new Canvas(layerBitmap);
        // The reused layer is cleared each frame so no pixels from the previous frame remain.
        layerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        super.draw(layerCanvas);

        if(roundMask == null) {
            roundMask = createMask(canvas.getWidth(), canvas.getHeight());
        }

        // With DST_OUT, layer pixels under the mask's opaque area are removed, leaving only the
        // circle.
        layerCanvas.drawBitmap(roundMask, 0, 0, maskPaint);
        canvas.drawBitmap(layerBitmap, 0, 0, bitmapPaint);
    }

    private Bitmap createMask(int width, int height) {
        // ALPHA_8 keeps only alpha, which is all DST_OUT uses.
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);

        // 不透明区域在 DST_OUT 时被抠掉，只保留中间的圆形
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Centre and radius both come from the view width: for a 100px wide view the circle is
        // centred at (50, 50) with radius 45.
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2 - 5, paint);
        return mask;
    }

}
