/*
 * Full-screen guide overlay drawn on its own transparent surface above the window: it paints a
 * dark mask, erases two circles to show what lies under them, and places three guide images around
 * them. Drawing happens once, when the surface is created, using the circles given to setCircles;
 * the images are decoded then and recycled when the surface is destroyed. The end of a touch hides
 * the view and stores false for the tips_forum_page flag through TipsPrefs, and every touch is
 * consumed so nothing beneath reacts meanwhile.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.utils.prefs.TipsPrefs;

/**
 * 论坛首次进入时的引导视图，点击后隐藏并记录提示标记
 */
public class ForumFristInTipView extends SurfaceView implements SurfaceHolder.Callback {
    private Paint clearPaint;
    private Paint bitmapPaint;
    private Bitmap leftBitmap, rightBitmap, centerBitmap;
    private float leftCircleX, leftCircleY, leftCircleRadius;
    private float rightCircleX, rightCircleY, rightCircleRadius;

    public ForumFristInTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSurface();
    }

    public ForumFristInTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupSurface();
    }

    /**
     * The two circles cut out of the mask, in this view's coordinates. They are drawn when the
     * surface is created, so set them before the view shows.
     */
    public void setCircles(float leftX, float leftY, float leftRadius, float rightX, float rightY, float rightRadius) {
        leftCircleX = leftX;
        leftCircleY = leftY;
        leftCircleRadius = leftRadius;
        rightCircleX = rightX;
        rightCircleY = rightY;
        rightCircleRadius = rightRadius;
    }

    private void setupSurface() {
        getHolder().addCallback(this);
        setFocusable(true);
        // Placing the surface on top with a transparent pixel format lets the erased circles show
        // the window's content beneath.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    /**
     * Decoded on every surface creation because surfaceDestroyed recycles them.
     */
    private void loadResources() {
        leftBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.forum_guide_left_pic);
        rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.forum_guide_right_pic);
        centerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.forum_guide_center_icon);
        clearPaint = new Paint();
        bitmapPaint = new Paint();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the end of a gesture (up or cancel) hides the view; returning true for every action
        // keeps the gesture coming here and stops it reaching views below.
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setVisibility(GONE);
               TipsPrefs.saveTipFlag(getContext(), "tips_forum_page", false);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The resources must exist before this single draw; nothing redraws later, since
        // surfaceChanged does nothing.
        loadResources();
        lockAndDraw(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // The bitmaps and paints are released here; a later surfaceCreated loads them again.
        if (leftBitmap != null) leftBitmap.recycle();
        if (rightBitmap != null) rightBitmap.recycle();
        if (centerBitmap != null) centerBitmap.recycle();
        clearPaint = null;
        bitmapPaint = null;
        System.gc();
    }

    public void lockAndDraw(boolean antiAlias) {
        Canvas canvas = null;
        try {
            // lockCanvas returns null when the surface is not ready, which drawTip handles;
            // unlocking only happens for a canvas that was actually locked.
            canvas = getHolder().lockCanvas(null);
            synchronized (getHolder()) {
                drawTip(canvas, antiAlias);
            }
        } finally {
            if (canvas != null) {
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    public void drawTip(Canvas canvas, boolean antiAlias) {
        if (canvas == null) return;

        int canvasWdith = getMeasuredWidth();
        int canvasHeight = getMeasuredHeight();
        canvas.drawColor(0xE0000000); //半透明遮罩

        clearPaint.setFilterBitmap(antiAlias);
        clearPaint.setAntiAlias(true); //抗锯齿
        clearPaint.setColor(Color.TRANSPARENT); //被绘制区域填充色
        // CLEAR mode sets the pixels under each circle to fully transparent instead of painting a
        // colour, cutting holes in the mask.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)); //擦除模式

        canvas.drawCircle(leftCircleX, leftCircleY, leftCircleRadius, clearPaint);
        canvas.drawCircle(rightCircleX, rightCircleY, rightCircleRadius, clearPaint);

        // The left image ends one radius left of the left circle's centre, with its top at the
        // circle's bottom. The right image starts 20 px past the right circle's right edge (circle
        // at x 300 with radius 50 gives x 370), with its top 20 px above the circle's bottom. The
        // centre icon is centred horizontally, its top one icon height below the middle.
        canvas.drawBitmap(leftBitmap, leftCircleX-leftBitmap.getWidth()-leftCircleRadius,leftCircleY+leftCircleRadius, bitmapPaint);
        canvas.drawBitmap(rightBitmap, rightCircleX+rightCircleRadius+20,rightCircleY+rightCircleRadius-20, bitmapPaint);
        canvas.drawBitmap(centerBitmap, canvasWdith/2 - centerBitmap.getWidth()/2, canvasHeight/2+centerBitmap.getHeight(), bitmapPaint);
    }
}
