/*
 * Draws a badge shape behind the TextView's text. onMeasure stores the measured size, and onDraw
 * uses it to build a path that is an inset arc with a small point at the left edge. The path is
 * filled with one color, and the text is drawn on top. The shape's geometry depends on the inset,
 * which is 2 dp converted to pixels when the view is constructed.
 */
package cn.branonex.dratetia.ui.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dratetia.support.clutils.utils.DensityUtils;

public class UserBadgeView extends TextView {
    Path badgePath = new Path();
    Paint paint = new Paint();
    RectF bounds = new RectF();
    private int viewWidth;
    private int viewHeight;

    public UserBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInset();
    }

    public UserBadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInset();
    }

    int inset;

    private void initInset() {
        // The 2 dp inset is converted to pixels, so on a density of 3 it is 6 px.
        inset = DensityUtils.dipToPx(2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);

        // Both sizes are 0 until onMeasure has run, and then the path collapses to the left edge.
        int halfHeight = viewHeight / 2;
        badgePath.reset();
        paint.setColor(0xFFFC4350);
        badgePath.moveTo(0, halfHeight);
        badgePath.lineTo(0, halfHeight);
        badgePath.lineTo(inset, halfHeight - inset);
        bounds.set(inset, inset, viewWidth - inset, viewHeight - inset);
        // Angles run clockwise from the 3 o'clock position, so the arc starts at 210° on the upper
        // left and sweeps 300° to 150° on the lower left. This leaves a 60° gap on the left that
        // the lines to and from x=0 turn into a point.
        badgePath.arcTo(bounds, 210, 300);
        badgePath.lineTo(inset, halfHeight + inset);
        badgePath.close();
        canvas.drawPath(badgePath, paint);
        // Called after the fill so the text is drawn over the badge.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }
}
