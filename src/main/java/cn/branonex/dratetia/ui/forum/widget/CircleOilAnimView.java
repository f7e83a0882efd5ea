/*
 * Layout that paints a progress ring behind its children: a faint full circle plus a colored arc
 * whose sweep is the angle field. setAngle redraws at once, while setColor and setRingWidth take
 * effect only at the next draw. As an animator listener, it drops its reference to whichever of
 * its two animator fields ends or is cancelled.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dratetia.support.clutils.utils.DensityUtils;

public class CircleOilAnimView extends RelativeLayout implements Animator.AnimatorListener {

    private Paint paint;
    private ObjectAnimator spinAnimator, fadeAnimator;
    private float angle = 0;
    private int stokeWidth;
    private int color;

    public CircleOilAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        stokeWidth = DensityUtils.dp2px(6.0f);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float r;
        // Uses the shorter side so the ring fits; a 200x100 view with a 12 px stroke gives r = 50
        // - 12 = 38 centred at (100, 50).
        if (getWidth() > getHeight()) {
            r = getHeight() / 2 - stokeWidth;
        } else {
            r = getWidth() / 2 - stokeWidth;
        }
        int x = getWidth() / 2;
        int y = getHeight() / 2;
        // Translucent white base circle, drawn in full regardless of angle.
        paint.setColor(0x33ffffff);
        paint.setStrokeWidth(stokeWidth);
        canvas.drawCircle(x, y, r, paint);// 小圆形区域
        // 用于定义的圆弧的形状和大小的界限
        RectF rect = new RectF();
        rect.left = x - r;
        rect.right = x + r;
        rect.top = y - r;
        rect.bottom = y + r;
        paint.setColor(color);
        paint.setStrokeWidth(stokeWidth);
        // Start angle 90 is the bottom, because Android measures angles clockwise from three
        // o'clock; a sweep of 180 fills the left half up to the top.
        canvas.drawArc(rect, 90, angle, false, paint);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Matched by identity, so a callback from any other animator leaves both fields alone.
        if (animation == spinAnimator){
            spinAnimator = null;
        }else if (animation == fadeAnimator){
            fadeAnimator = null;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (animation == spinAnimator){
            spinAnimator = null;
        }else if (animation == fadeAnimator){
            fadeAnimator = null;
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * 圆形区域的角度
     */
    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setRingWidth(int width){
        this.stokeWidth = width;
    }
}
