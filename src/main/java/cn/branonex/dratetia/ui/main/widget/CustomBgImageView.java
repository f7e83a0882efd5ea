/*
 * Draws a filled, slanted colour band behind its child views. The band is a quadrilateral whose
 * bottom edge stops slantWidth short of the right side, so the right edge leans. The view's size
 * comes from a drawable's intrinsic size plus fixed margins, whatever its parent allows, and that
 * size is also the band's extent.
 */
package cn.branonex.dratetia.ui.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.branonex.dratetia.R;
import com.dratetia.support.clutils.utils.DensityUtils;

/**
 * ImageView自定义背景
 */
public class CustomBgImageView extends FrameLayout {

    private Paint bgPaint;
    private Drawable backgroundDrawable;
    private int slantWidth;

    private Path clipPath;

    private int unit;

    private int drawnWidth;
    private int drawnHeight;

    public CustomBgImageView(Context context,

    AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomBgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomBgImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        clipPath = new Path();
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        // This is the default band colour; setBgColor replaces it.
        bgPaint.setColor(0xffc07cd1);
        slantWidth = DensityUtils.dpToPx(context, 25);

        backgroundDrawable = getResources().getDrawable(R.drawable.baoxue);
        unit = DensityUtils.dpToPx(getContext(), 1);
        // A FrameLayout skips onDraw by default, so this call is needed for the band to be
        // painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is the drawable width plus 35dp and the height is the drawable height plus
        // 10dp. For example, a 100x60 px drawable at 3 px per dp gives 205x90.
        drawnWidth = backgroundDrawable.getIntrinsicWidth() + unit * 10 + unit * 25;
        drawnHeight = backgroundDrawable.getIntrinsicHeight() + unit * 10;
        setMeasuredDimension(drawnWidth, drawnHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // After reset the path starts at the origin, so the shape runs from the top-left corner to
        // the top-right corner, then to slantWidth short of the bottom-right corner, then to the
        // bottom-left corner.
        clipPath.lineTo(drawnWidth, 0.0f);
        clipPath.lineTo(drawnWidth - slantWidth, drawnHeight);
        clipPath.lineTo(0.0f, drawnHeight);
        clipPath.close();
        canvas.drawPath(clipPath, bgPaint);
        // The band is drawn before the superclass call, so it lies under the view's own drawing
        // and under its children.
        super.onDraw(canvas);
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }
}
