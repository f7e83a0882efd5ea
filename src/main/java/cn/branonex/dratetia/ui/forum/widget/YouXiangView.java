/*
 * Draws a gauge: an asset image scaled to the view's width, with a grey rectangle over part of it
 * whose height follows ratio. loadBitmap decodes and scales the image on each measure pass and,
 * once the view has a width, on each setRatio call. onDraw draws nothing until a bitmap exists.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class YouXiangView extends View {


    /**
     * Sets the grey rectangle's height: 0 gives zero height and 1 gives the full 33-unit span. The
     * value is not clamped.
     */
    private float ratio;

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // Before the first measure the width is 0, so onMeasure loads the image later. After that,
        // loadBitmap's invalidate call triggers the redraw.
        if (getMeasuredWidth() != 0) {
            loadBitmap();
        }
    }

    private Paint fillPaint;
    private Paint bitmapPaint;
    private Bitmap bitmap;
    private float scale;

    public YouXiangView(Context context) {
        super(context);
        initPaints();
    }

    public YouXiangView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.GRAY);
        fillPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setAntiAlias(true);
    }

    private void loadBitmap() {
        int width = getMeasuredWidth();
        AssetManager assetManager = getContext().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("forum_jiayou_youxiang_icon.png");
        } catch (IOException e) {
        }
        if (inputStream != null) {
            Bitmap bitmapDecode = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) {
            }
            int origionWidth = bitmapDecode.getWidth();
            int origionHeight = bitmapDecode.getHeight();
            // scale maps asset pixels to view pixels: a 33 px wide asset in a 99 px view gives
            // scale 3, and the height is scaled by the same factor to keep the aspect ratio.
            scale = width * 1.0f / origionWidth;
            bitmap = Bitmap.createScaledBitmap(bitmapDecode, width, (int)(scale * origionHeight), true);
            // The unscaled decode is freed once the scaled copy exists.
            bitmapDecode.recycle();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rectangle coordinates are asset pixels times scale. With ratio 0.25 the top edge is 6 +
        // 33 × 0.75 = 30.75 and the bottom is 39, so the grey part is 8.25 units tall, a quarter
        // of the 33-unit span.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            // Covers the empty part of the tank; ratio is the filled share
            canvas.drawRect(8 * scale, (6 + 33 * (1 - ratio)) * scale, 25 * scale, 39 * scale, fillPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reloads on every measure pass, so the image matches the current measured width.
        loadBitmap();
    }
}
