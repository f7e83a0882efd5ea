package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * ViewPagerIndicator's CirclePageIndicator (the library isn't served as a jar): a row of circles,
 * the current page's filled.
 */
public class CirclePageIndicator extends PageIndicator {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Radius and colours are fixed and no XML attribute is read, unlike the library's
        // indicator, which styles them from attributes.
        radius = 3 * getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFDDDDDD);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFFFFFFF);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        if (link != null) {
            selected = link.getCurrentItem();
        }
        invalidate();
    }

    @Override
    void onSelected(int pagerPosition) {
        // Only selection moves the fill, so it jumps; the library slides it with scrolling unless
        // snap is set.
        selected = pagerPosition;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = link == null ? 0 : link.getCount();
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * radius * 2) + getPaddingLeft() + getPaddingRight() + 2;
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom() + 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = link == null ? 0 : link.getCount();
        if (count == 0) {
            return;
        }
        float step = radius * 4;
        float total = step * (count - 1);
        float startX = getWidth() / 2f - total / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * step;
            canvas.drawCircle(cx, cy, radius, i == selected ? fillPaint : strokePaint);
        }
    }
}
