/*
 * Draws a guide overlay on a transparent surface placed above the window. The overlay is a dark
 * veil with a rounded hole cut out and a tip image drawn beneath the hole. Drawing happens once,
 * when the surface is created, which is also when the bitmap and paints are made; surfaceDestroyed
 * releases them. Every touch is consumed, and lifting the finger hides the view.
 */
package cn.branonex.dratetia.ui.chelunhui.widget;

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

import cn.branonex.dratetia.R;

public class ChelunhuiTipView extends SurfaceView implements SurfaceHolder.Callback {
    private Bitmap tipBitmap;
    /**
     * Bounds of the cleared rounded rectangle; this class only reads them.
     */
    private float top, bottom, left, right;
    private Paint maskPaint, bitmapPaint;

    public ChelunhuiTipView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	initView();
    }

    public ChelunhuiTipView(Context context, AttributeSet attrs) {
	super(context, attrs);
	initView();
    }

    private void initView() {
	getHolder().addCallback(this);
	setFocusable(true);
	// Puts the surface above the window and makes its pixels transparent, so the cut-out shows the
	// UI underneath.
	setZOrderOnTop(true);
	getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    private void initResources() {
	tipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_icon_reat_guide);
	maskPaint = new Paint();
	bitmapPaint = new Paint();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	switch (event.getAction()) {
	case MotionEvent.ACTION_UP:
	case MotionEvent.ACTION_CANCEL:
	    setVisibility(View.GONE);
	}
	// Always consumes the event, so touches never reach the views below while the overlay is
	// shown.
	return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
	initResources();
	redraw(true);
    }

    public void redraw(boolean antinAlias) {
	Canvas canvas = null;
	try {
	    // lockCanvas may return null, which drawTip ignores; the canvas is posted in finally only
	    // when one was obtained.
	    canvas = getHolder().lockCanvas(null);
	    synchronized (getHolder()) {
		drawTip(canvas, antinAlias);
	    }
	} finally {
	    if (canvas != null) {
		getHolder().unlockCanvasAndPost(canvas);
	    }
	}
    }

    public void drawTip(Canvas canvas, boolean antinAlias) {
	if (canvas == null) {
	    return;
	}
	canvas.drawColor(0xE0000000);
	maskPaint.setFilterBitmap(antinAlias);
	maskPaint.setAntiAlias(true);
	maskPaint.setColor(Color.TRANSPARENT);
	// CLEAR mode erases pixels, so the rounded rectangle with 8px corners punches a hole through
	// the veil instead of painting over it.
	maskPaint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
	RectF mRect = new RectF(left, top, right, bottom);
	canvas.drawRoundRect(mRect, 8, 8, maskPaint);
	// The image starts one third of the way across the hole and 10px above its bottom edge.
	canvas.drawBitmap(tipBitmap, left + (right - left) / 3, bottom - 10, bitmapPaint);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
	if (tipBitmap != null) {
	    tipBitmap.recycle();
	}
	maskPaint = null;
	bitmapPaint = null;
	System.gc();
    }
}
