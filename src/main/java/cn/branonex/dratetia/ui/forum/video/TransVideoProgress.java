/*
 * Draws a circular progress indicator: a thin outer ring plus a filled wedge that grows clockwise
 * from the top as progress nears max. Colors, inset, max and starting progress come from the
 * CircleProgress styleable, and setProgress and setMax redraw at once.
 */
package cn.branonex.dratetia.ui.forum.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.branonex.dratetia.R;

import com.dratetia.support.clutils.utils.DensityUtils;

public class TransVideoProgress extends View {
    private int trackColor;
    private int progressColor;
    private float strokeWidth;
    private int max;
    private int progress;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();

    public TransVideoProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index; both colors default to half-transparent white.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress, defStyleAttr, 0);
        trackColor = typedArray.getColor(0, Color.argb(127, 255, 255, 255));
        progressColor = typedArray.getColor(1, Color.argb(127, 255, 255, 255));

        // The default is 5dp; this value sets only the gap between ring and wedge, not the ring's
        // stroke.
        strokeWidth = typedArray.getDimension(2, DensityUtils.dp2px(5.0F));

        max = typedArray.getInteger(3, 100);
        // Default progress equals the default max of 100, so a view without attributes starts as a
        // full disc.
        progress = typedArray.getInteger(4, 100);
        typedArray.recycle();
    }

    public TransVideoProgress(Context context) {
        this(context, null);
    }

    public TransVideoProgress(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw track
        paint.setColor(trackColor);
        paint.setStyle(Paint.Style.STROKE);
        // A 2px stroke inset by 2px keeps the ring inside the view's edges.
        paint.setStrokeWidth(2);
        bounds.set(2, 2, getWidth() - 2, getHeight() - 2);
        canvas.drawArc(bounds, 0, 360, false, paint);

        //draw progress
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.FILL);
        // The wedge is inset by strokeWidth beyond the ring's 2px edge, leaving a gap around it.
        bounds.set(2 + strokeWidth, 2 + strokeWidth, getWidth() - 2 - strokeWidth, getHeight() - 2 - strokeWidth);
        // Progress 25 of max 100 gives 360 * 25 / 100 = 90 degrees.
        float angle = 360f * progress / this.max;
        // The sweep starts at -90 (twelve o'clock), and useCenter makes it a pie slice, not an
        // arc.
        canvas.drawArc(bounds, -90, angle, true, paint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }
}
