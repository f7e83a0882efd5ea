/*
 * Draws a filled, anti-aliased dark grey triangle. Its base spans the view's top edge and its tip
 * sits at the bottom centre. Each constructor runs initPaint so the paint exists before any draw,
 * and onDraw rebuilds the shared path from the current size on every pass.
 */
package cn.branonex.dratetia.ui.carcard.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class PointerView extends View {
    private Paint paint;
    private Path path = new Path();

    public PointerView(Context context) {
        super(context);
        initPaint();
    }

    public PointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PointerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PointerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    /**
     * Shared by all four constructors. Colour, fill style and anti-aliasing are set only here and
     * never change afterwards.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#262626"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Downward-pointing triangle filling the view
        path.reset();
        // The path field is reused across draws, so it is reset before new points are added. The
        // corners are (0,0), (w,0) and (w/2,h) with integer halving, so a 101 px wide view puts
        // the tip at x 50.
        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() / 2, getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }
}
