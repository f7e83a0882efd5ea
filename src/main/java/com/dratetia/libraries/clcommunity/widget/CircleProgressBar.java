/*
 * Draws a ring progress indicator: a thin full circle as the track, with a thicker arc on top that
 * starts at twelve o'clock and runs clockwise in proportion to progress/max. Color, progress and
 * max come from the clcom_TextProgressBar attributes and can be changed later through the setters,
 * which redraw the view. One Paint is shared, and onDraw resets its color and width before each of
 * the two arcs.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.RestrictTo;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.support.clutils.utils.DensityUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CircleProgressBar extends View {

    private RectF arcBounds = new RectF();

    private Paint paint;
    private float progressStrokeWidth;
    private float trackStrokeWidth;

    private int trackColor;
    private int progressColor;
    private int progress;
    private int max;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 获取自定义属性和默认值
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.clcom_TextProgressBar, defStyleAttr, 0);
        // The defaults are opaque white for the arc, 0 for progress and 100 for max.
        progressColor = a.getColor(R.styleable.clcom_TextProgressBar_progressColor, 0xFFFFFFFF);
        progress = a.getInteger(R.styleable.clcom_TextProgressBar_progress, 0);
        max = a.getInteger(R.styleable.clcom_TextProgressBar_max, 100);

        // 释放资源
        a.recycle();

        // In the layout editor the track color stays 0, so the track is transparent there. Only at
        // run time is it read from the divider color resource.
        if (!this.isInEditMode()) {
            trackColor = getResources().getColor(R.color.clcom_divider);
        }

        initPaint();
    }

    private void initPaint() {
        // The progress stroke is 3 dp and the track stroke 2 dp. The wider of the two sets the
        // inset used in onDraw.
        progressStrokeWidth = (DensityUtils.dpToPx(3F));
        trackStrokeWidth = (DensityUtils.dpToPx(2F));

        paint = new Paint();
        paint.setColor(progressColor);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressStrokeWidth);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bounds are inset by half the progress stroke on every side, so the thicker arc is
        // not clipped at the view's edge. The track uses the same bounds.
        arcBounds.left = progressStrokeWidth / 2F + 0;
        arcBounds.top = progressStrokeWidth / 2F + 0;
        arcBounds.right = getMeasuredWidth() - progressStrokeWidth / 2F;
        arcBounds.bottom = getMeasuredHeight() - progressStrokeWidth / 2F;

        // The track is drawn first, as a full 360° circle from -90°, so the progress arc paints
        // over it.
        paint.setColor(trackColor);
        paint.setStrokeWidth(trackStrokeWidth);
        canvas.drawArc(arcBounds, -90, 360, false, paint);

        arcBounds.left = progressStrokeWidth / 2F + 0;
        arcBounds.top = progressStrokeWidth / 2F + 0;
        arcBounds.right = getMeasuredWidth() - progressStrokeWidth / 2F;
        arcBounds.bottom = getMeasuredHeight() - progressStrokeWidth / 2F;

        paint.setColor(progressColor);
        paint.setStrokeWidth(progressStrokeWidth);
        // For example, progress 25 with max 100 gives 25 * 360 / 100 = 90°, a quarter ring from
        // twelve to three o'clock. The division is done in float, so a max of 0 does not throw.
        float sweepAngle = progress * 360f / max;
        canvas.drawArc(arcBounds, -90, sweepAngle, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * The new color takes effect on the next draw, because onDraw sets it on the paint each time.
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }
}
