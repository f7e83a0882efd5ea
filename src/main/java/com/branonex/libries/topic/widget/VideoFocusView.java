/*
 * Draws a square outline that marks a tap-to-focus point. It starts invisible; startFocus shows it
 * at 1.3x size and shrinks it to normal size over 300 ms, then reset hides it again.
 */
package com.branonex.libries.topic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The focus square the recorder draws where the user tapped: placed with setX/setY, it shrinks in
 * (startFocus) and hides again (reset).
 */
public class VideoFocusView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoFocusView(Context context) {
        this(context, null);
    }

    public VideoFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(0xFFFFD700);
        setVisibility(INVISIBLE);
    }

    /**
     * These int overloads sit beside View's float setX and setY and forward to them, so a call
     * with a float argument still goes straight to View's own method.
     */
    public void setX(int x) {
        super.setX(x);
    }

    public void setY(int y) {
        super.setY(y);
    }

    public void startFocus() {
        setVisibility(VISIBLE);
        setScaleX(1.3f);
        setScaleY(1.3f);
        // withEndAction calls reset once the shrink ends, so each focus marker hides itself; an
        // earlier reset cancels the running animation first.
        animate().scaleX(1f).scaleY(1f).setDuration(300).withEndAction(this::reset).start();
    }

    public void reset() {
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The 2 px inset keeps the 3 px stroke, which is centred on the rectangle's edge, inside
        // the view's bounds.
        canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
    }
}
