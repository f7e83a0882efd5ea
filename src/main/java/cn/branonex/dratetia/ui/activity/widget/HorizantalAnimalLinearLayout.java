package cn.branonex.dratetia.ui.activity.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row under a set of equal-width tabs that draws a bar below the selected one; moveTo slides the
 * bar to another tab.
 */
public class HorizantalAnimalLinearLayout extends LinearLayout {

    private static final int TAB_COUNT = 3;
    private static final long DURATION = 200L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Position of the bar in tabs (0 is the first tab); fractional while it slides. */
    private float position;
    private ValueAnimator animator;

    public HorizantalAnimalLinearLayout(Context context) {
        this(context, null);
    }

    public HorizantalAnimalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(0xFFF6C11D);
    }

    /** Slides the bar to the tab at index; an index outside the tabs is ignored. */
    public void moveTo(int index) {
        if (index < 0 || index >= TAB_COUNT) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(position, index);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** The tab the bar is under (or sliding to). */
    public int getCurrentIndex() {
        return Math.round(position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float tabWidth = getWidth() / (float) TAB_COUNT;
        float left = position * tabWidth;
        canvas.drawRect(left, 0, left + tabWidth, getHeight(), paint);
    }
}
