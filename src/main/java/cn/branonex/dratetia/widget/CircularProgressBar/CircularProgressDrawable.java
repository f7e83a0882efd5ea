/*
 * Indeterminate spinner drawable: a faint full ring with a fixed 140 degree arc that turns once
 * round it every 1200 ms while running. start sets the running flag and starts an endlessly
 * restarting ValueAnimator whose updates feed setRotation, which stores the angle and invalidates.
 * draw paints nothing unless running, so stop both cancels the animator and clears the arcs from
 * the next frame. Instances are created through Builder, which fixes the stroke width at 6dp.
 */
package cn.branonex.dratetia.widget.CircularProgressBar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.dratetia.support.clutils.utils.DensityUtils;

public class CircularProgressDrawable extends Drawable implements Animatable {

    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    /**
     * Oval for both arcs, filled in onBoundsChange; it stays all zero until the drawable is given
     * bounds.
     */
    private final RectF arcBounds = new RectF();

    private Paint foregroundPaint;
    private Paint backgroundPaint;

    private float strokeWidth;
    private float sweepAngle = 140.0f;
    private float baseRotation = 0.0f;
    private float rotation = 0.0f;
    private float fraction = 1.0f;
    private float speed = 1.0f;

    private ValueAnimator animator;
    private boolean running;
    private Interpolator interpolator = LINEAR_INTERPOLATOR;

    /**
     * Built once in the constructor; the duration is 1200 ms divided by speed, which is 1 here.
     * Each update maps the animated fraction 0..1 to 0..360 degrees, so halfway through a turn the
     * arc is rotated 180 degrees.
     */
    private void initAnimator() {
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setInterpolator(interpolator);
        animator.setDuration((long) (1200f / speed));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rotation = animation.getAnimatedFraction() * 360;
                setRotation(rotation);
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    private void cancelAnimator() {
        animator.cancel();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isRunning()) {
            return;
        }
        // The arc start follows the current rotation and is wrapped into a single turn by the
        // modulo.
        float startAngle = rotation - baseRotation;
        float sweepAngle = this.sweepAngle;

        float startAngle2 = startAngle % 360f;
        float sweepAngle2;
        if (fraction < 1.0f) {
            sweepAngle2 = sweepAngle * fraction;
            startAngle2 = (startAngle2 + (sweepAngle - sweepAngle2)) % 360f;
        } else {
            sweepAngle2 = sweepAngle;
        }
        // Background ring first so the foreground arc is painted over it.
        canvas.drawArc(arcBounds, 0, 360, false, backgroundPaint);
        canvas.drawArc(arcBounds, startAngle2, sweepAngle2, false, foregroundPaint);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Inset by half the stroke plus half a pixel so the round-capped stroke stays inside the
        // bounds: bounds 0..100 with an 18 px stroke give an oval from 9.5 to 90.5.
        arcBounds.left = bounds.left + strokeWidth / 2f + 0.5f;
        arcBounds.right = bounds.right - strokeWidth / 2f - 0.5f;
        arcBounds.top = bounds.top + strokeWidth / 2f + 0.5f;
        arcBounds.bottom = bounds.bottom - strokeWidth / 2f - 0.5f;
    }

    @Override
    public void setAlpha(int alpha) {
        foregroundPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        foregroundPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        running = true;
        animator.start();
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!isRunning()) {
            return;
        }
        running = false;
        cancelAnimator();
        invalidateSelf();
    }

    private CircularProgressDrawable(float strokeWidth) {
        this.strokeWidth = strokeWidth;

        this.foregroundPaint = new Paint();
        foregroundPaint.setAntiAlias(true);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeWidth(strokeWidth);
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
        foregroundPaint.setColor(0xFFFFFFFF);

        this.backgroundPaint = new Paint();
        backgroundPaint.setAlpha(100);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        // The background ring is one pixel thinner than the foreground arc.
        backgroundPaint.setStrokeWidth(strokeWidth - 1);
        backgroundPaint.setColor(0x7A000000);

        initAnimator();
    }

    /**
     * Called from the animator on each frame; invalidateSelf asks the host to redraw with the new
     * angle.
     */
    public void setRotation(float rotation) {
        this.rotation = rotation;
        invalidateSelf();
    }

    public static class Builder {
        private float strokeWidth;

        public Builder(Context context) {
            initStrokeWidth(context);
        }

        private void initStrokeWidth(Context context) {
            strokeWidth = DensityUtils.dp2px(6);
        }

        public CircularProgressDrawable build() {
            return new CircularProgressDrawable(strokeWidth);
        }

    }

}
