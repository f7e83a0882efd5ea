/*
 * Draws concentric rings centered in the view that grow and fade. An ObjectAnimator drives
 * setOffset from 0 to ringSpacing once a second and repeats forever; each step enlarges every ring
 * and lowers its alpha, and each repeat adds a ring until there are five. onMeasure fixes the
 * height at two thirds of the width and the ring spacing at one ninth of it. The animation starts
 * on the first measure, is cancelled on detach and starts again on reattach.
 */
package cn.branonex.dratetia.ui.chelunhui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public class MoireView extends View {

    private int ringCount = 2;
    private int baseRadius;
    private int ringSpacing;
    private int alphaOffset;
    private int alphaStep;
    private boolean started;
    private Paint ringPaint = new Paint();
    private ObjectAnimator animator;

    public MoireView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The base color is translucent white; onDraw overwrites its alpha for each ring.
        ringPaint.setColor(0x22FFFFFF);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < ringCount; ++i) {
            // Ring i starts at alpha 0x40 minus 0x10 per ring and then fades with the offset.
            // Example: at half the spacing alphaOffset is 8, so ring 0 draws at 0x38, ring 3 at
            // 0x08, and ring 4 would go negative and is clamped to 0.
            int alpha = 0x40 - alphaStep * i - alphaOffset;
            if (alpha < 0) alpha = 0;
            ringPaint.setAlpha(alpha);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, baseRadius + ringSpacing * i, ringPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, width * 2 / 3);
        ringSpacing = width / 9;
        alphaStep = 0x10;
        // Starts here because the animator's end value needs ringSpacing, which is only known
        // after measuring; the started flag stops later measures from creating another animator.
        if (!started) {
            startAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setOffset(int offset) {
        baseRadius = offset;
        // Needs onMeasure to have run first, so ringSpacing is nonzero; the alpha fade stays
        // proportional to how far the offset has gone through one spacing.
        alphaOffset = offset * alphaStep / ringSpacing;
        invalidate();
    }

    private void startAnimation() {
        started = true;
        animator = ObjectAnimator.ofInt(this, "offset", 0, ringSpacing);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // Adds one ring per repeat, growing from 2 rings up to 5.
                if (ringCount < 5) {
                    ringCount += 1;
                }
            }
        });
        animator.setDuration(1000);
        animator.setRepeatMode(Animation.RESTART);
        animator.setRepeatCount(Animation.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

}
