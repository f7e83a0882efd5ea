/*
 * Draws a full-screen tip overlay on its own surface. When the surface is created, it loads the
 * icon and paints, then draws one frame: the whole surface is dimmed, a rounded rectangle at
 * left/top/right/bottom is cut clear, and the drag icon is placed under that rectangle. Lifting or
 * cancelling a touch hides the view. When the surface is destroyed, the bitmap and paints are
 * released. drawTip depends on the resources that surfaceCreated makes, so it only works between
 * surfaceCreated and surfaceDestroyed.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.RestrictTo;

import com.dratetia.libraries.clcommunity.R;

/**
 * 车轮惠 - 提示 View
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ChelunhuiTipView extends SurfaceView implements SurfaceHolder.Callback {

    private Paint clearPaint;
    private Paint bitmapPaint;
    private Bitmap dragIcon;

    private float top;
    private float left;
    private float right;
    private float bottom;


    public ChelunhuiTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChelunhuiTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getHolder().addCallback(this);
        this.setFocusable(true);

        // The surface sits above the window, and the transparent pixel format lets the cleared
        // hole and the dim layer show the content underneath.
        this.setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    private void initResources() {
        dragIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.clcom_tip_chelunhui_drag_icon);
        clearPaint = new Paint();
        bitmapPaint = new Paint();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed because this returns true. Only the end of a gesture hides the
        // overlay, so any tap or drag dismisses it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.setVisibility(View.GONE);
                break;
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Resources are made here, not in the constructor, because each time the surface is
        // destroyed they are recycled or nulled. A surface that is created again then gets fresh
        // ones.
        initResources();
        drawFrame(true);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (dragIcon != null) {
            dragIcon.recycle();
        }
        this.clearPaint = null;
        this.bitmapPaint = null;
        System.gc();
    }

    public void drawFrame(boolean filter) {
        Canvas canvas = null;
        try {
            canvas = this.getHolder().lockCanvas(null);
            // Drawing happens while holding the holder's lock. The finally block posts the canvas
            // even if drawTip throws, so the surface is not left locked.
            synchronized (this.getHolder()) {
                drawTip(canvas, filter);
            }
        } finally {
            if (canvas != null) {
                this.getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    public void drawTip(Canvas canvas, boolean filter) {
        if (null == canvas) {
            return;
        }

        // ARGB 0xE0000000 is black at alpha 224 of 255, a heavy dim over everything.
        canvas.drawColor(0xE0000000);
        this.clearPaint.setFilterBitmap(filter);
        this.clearPaint.setAntiAlias(true);
        this.clearPaint.setColor(Color.TRANSPARENT);
        // CLEAR mode wipes the pixels it covers to full transparency. The rounded rectangle, with
        // corner radius 8, becomes a see-through window in the dim layer.
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        RectF tipRectF = new RectF(left, top, right, bottom);
        canvas.drawRoundRect(tipRectF, 8, 8, clearPaint);
        // The icon is drawn with its top edge 10 px above the rectangle's bottom, so it overlaps
        // the lower edge of the cut-out.
        canvas.drawBitmap(dragIcon, left + (bottom - left) / 3, bottom - 10, bitmapPaint);
    }

}
