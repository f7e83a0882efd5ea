/*
 * Draws the scanner overlay: a translucent layer over the whole view, with a transparent window
 * cut out where the camera image shows through, plus decoration around that window. The window
 * size comes from MaskOptions through setOptions. adjustFrame fits it to the measured view, either
 * in setOptions or, if the view has no size yet, in onMeasure. Each frame is painted into an
 * offscreen bitmap, which is then drawn to the screen. Zero corner radii give a rectangular window
 * with an outline and corner brackets; any radius gives a rounded window with an optional
 * indicator square and centered text.
 */
package com.dratetia.support.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dratetia.support.clutils.utils.DensityUtils;

/**
 * 遮罩层view.
 */

public class ScanMask extends View {

    /**
     * Faint outline around the full edge of a rectangular window.
     */
    private Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paints the corner brackets or the rounded border; onDraw switches its width to match the
     * style.
     */
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The CLEAR transfer mode erases the pixels it covers, and with the default fill style it
     * punches the window out of the cached overlay.
     */
    private Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int strokeWidthThin = DensityUtils.dp2px(1.5f);
    private int strokeWidthThick = DensityUtils.dp2px(2);
    private int cornerLength = DensityUtils.dp2px(16);

    private RectF frameRect = new RectF(), indicatorRect = new RectF();

    /**
     * When both are zero, onDraw uses the rectangular style.
     */
    private float cornerRadiusX, cornerRadiusY;

    /**
     * Window size requested by the last setOptions, before fitting. updateIndicatorRect divides
     * the fitted width by frameWidth to get its scale.
     */
    private int frameWidth, frameHeight;

    /**
     * Set whenever frameRect may have changed, so drawCorners rebuilds its paths once before the
     * next draw.
     */
    private boolean pathsDirty = true;

    private boolean indicatorEnabled = false;

    private CharSequence text;
    /**
     * Measured in setOptions, the only place text is set, so it is present whenever text is
     * non-empty.
     */
    private Rect textBounds;

    /**
     * Offscreen surface: CLEAR erases pixels of this bitmap only, leaving a see-through hole that
     * shows the content below when the bitmap is drawn over it.
     */
    private Canvas cacheCanvas;
    private Bitmap cacheBitmap;

    private Path topLeftPath = new Path(), topRightPath = new Path();
    private Path bottomLeftPath = new Path(), bottomRightPath = new Path();

    public ScanMask(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        outlinePaint.setStrokeWidth(strokeWidthThin);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.parseColor("#44ffffff"));

        strokePaint.setColor(Color.parseColor("#FFF564"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidthThin);

        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setStrokeWidth(strokeWidthThin);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        accentPaint.setStrokeWidth(strokeWidthThick);
        accentPaint.setStyle(Paint.Style.STROKE);
        accentPaint.setColor(Color.parseColor("#FF6666"));

        textPaint.setColor(Color.parseColor("#88000000"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                12, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Handles setOptions being called before measurement, when adjustFrame could not fit the
        // window yet. Once the frame is set, later measure passes leave it alone. The indicator is
        // recomputed after adjustFrame because its scale reads the fitted frame.
        if (frameRect.isEmpty()) {
            adjustFrame(frameWidth, frameHeight);
            updateIndicatorRect();
            pathsDirty = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // Created once, at the first draw, from the measured size.
        if (cacheBitmap == null) {
            cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
        }

        // SRC replaces every pixel, wiping the previous frame's hole before a new one is cut.
        cacheCanvas.drawColor(Color.parseColor("#66000000"), PorterDuff.Mode.SRC);

        // Until the frame has a size, the method returns here without drawing the bitmap, so no
        // overlay appears.
        if (frameRect.isEmpty()) {
            return;
        }

        if (cornerRadiusX == 0 && cornerRadiusY == 0) {
            strokePaint.setStrokeWidth(strokeWidthThin);
            drawClearFrame();
        } else {
            strokePaint.setStrokeWidth(strokeWidthThick);
            drawMaskFrame();
        }

        canvas.drawBitmap(cacheBitmap, 0, 0, null);
    }

    private void drawClearFrame() {
        // The hole is cut first and the outline drawn on its edge afterwards, so the clear pass
        // does not erase the outline.
        cacheCanvas.drawRect(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom, clearPaint);
        cacheCanvas.drawRect(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom, outlinePaint);
        drawCorners(cacheCanvas, frameRect, strokePaint);
    }

    private void drawMaskFrame() {
        // Same order as the rectangular style: erase the rounded area first, then stroke its
        // border on top.
        cacheCanvas.drawRoundRect(frameRect, cornerRadiusX, cornerRadiusY, clearPaint);
        cacheCanvas.drawRoundRect(frameRect, cornerRadiusX, cornerRadiusY, strokePaint);

        if (!indicatorRect.isEmpty()) {
            cacheCanvas.drawRect(indicatorRect.left, indicatorRect.top, indicatorRect.right, indicatorRect.bottom, accentPaint);
        }

        if (!TextUtils.isEmpty(text)) {
            cacheCanvas.save();
            // Shifts the canvas so that x = 0 is where centered text starts inside the window. y
            // is left unchanged and given in each draw call.
            cacheCanvas.translate(frameRect.left + (frameRect.width() - textBounds.width()) / 2.0f, 0);
            if (text instanceof Spannable) {
                drawSpannableText();
            } else {
                // The baseline sits 15dp below the window's top edge plus half the text's measured
                // height.
                cacheCanvas.drawText(text.toString(), 0,
                        frameRect.top + DensityUtils.dp2px(15) + textBounds.height() / 2.0f, textPaint);
            }
            cacheCanvas.restore();
        }
    }

    private void drawSpannableText() {
        float start = 0;
        int first = 0;
        // Walks the text in runs split at CharacterStyle span boundaries, drawing each run at the
        // x position reached by the widths of the earlier runs.
        while (first < text.length()) {
            int nextSpanTransition = ((Spannable) text).nextSpanTransition(first, text.length(), CharacterStyle.class);
            float width = textPaint.measureText(text, first, nextSpanTransition);
            ForegroundColorSpan[] spans = ((Spannable) text).getSpans(first, nextSpanTransition, ForegroundColorSpan.class);
            // Only the first ForegroundColorSpan in a run sets its color. The paint color is
            // restored afterwards so later runs keep the default.
            if (spans.length > 0) {
                int oldColor = textPaint.getColor();
                textPaint.setColor(spans[0].getForegroundColor());
                cacheCanvas.drawText(text, first, nextSpanTransition,
                        start, frameRect.top + DensityUtils.dp2px(15) + textBounds.height() / 2.0f, textPaint);
                textPaint.setColor(oldColor);
            } else {
                cacheCanvas.drawText(text, first, nextSpanTransition,
                        start, frameRect.top + DensityUtils.dp2px(15) + textBounds.height() / 2.0f, textPaint);
            }

            first = nextSpanTransition;
            start += width;
        }
    }

    private Rect measureTextBounds() {
        Rect bounds = new Rect();
        // Empty or null text yields a zero-size Rect.
        if (!TextUtils.isEmpty(text)) {
            textPaint.getTextBounds(text.toString(), 0, text.length(), bounds);
        }
        return bounds;
    }

    /**
     * 自动适配 frame
     * 容器放得下时居中显示，否则保持比例缩放到容器宽度或高度减去两侧 30dp
     */
    private void adjustFrame(int w, int h) {
        // Each branch either places the window or recurses with one dimension set to the view size
        // minus two 30dp margins, keeping the aspect ratio. Example with dp2px(30) = 90 and a
        // 1080x1920 view: a 1200x800 request fails the width test, so width becomes 1080 - 180 =
        // 900 and height 900/1200*800 = 600. The recursive call then centers 900x600 at (90, 660,
        // 990, 1260).
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Does nothing until both the view size and the requested size are non-zero. frameRect
        // must also be empty, so only the setEmpty in setOptions or the first measure allows a new
        // fit. The comparisons are strict, so a request equal to the view size is scaled down too.
        if (measuredWidth != 0 && measuredHeight != 0 && w != 0 && h != 0 && frameRect.isEmpty()) {
            if (measuredWidth > w) {
                if (measuredHeight > h) {
                    float startX = (measuredWidth - w) / 2.0f;
                    float startY = (measuredHeight - h) / 2.0f;
                    frameRect.set(startX, startY, w + startX, h + startY);
                } else {
                    // The height does not fit: fit to the view height minus margins and derive the
                    // width.
                    int usedHeight = measuredHeight - 2 * DensityUtils.dp2px(30);
                    int toWidth = (int) (usedHeight * 1.0f / h * w);
                    adjustFrame(toWidth, usedHeight);
                }
            } else {
                if (measuredHeight > h) {
                    // The width does not fit: fit to the view width minus margins; toWidth here
                    // holds the derived height.
                    int usedWidth = measuredWidth - 2 * DensityUtils.dp2px(30);
                    int toWidth = (int) (usedWidth * 1.0f / w * h);
                    adjustFrame(usedWidth, toWidth);
                } else {
                    int usedWidth;
                    int usedHeight;
                    // Neither dimension fits: a wider-than-tall request is fitted by width,
                    // otherwise by height.
                    if (w > h) {
                        usedWidth = measuredWidth - 2 * DensityUtils.dp2px(30);
                        usedHeight = (int) (usedWidth * 1.0f / w * h);
                    } else {
                        usedHeight = measuredHeight - 2 * DensityUtils.dp2px(30);
                        usedWidth = (int) (usedHeight * 1.0f / h * w);
                    }
                    adjustFrame(usedWidth, usedHeight);
                }
            }
        }

    }

    private void drawCorners(Canvas canvas, RectF rectF, Paint paint) {
        // Reuses the paths from earlier draws unless the frame has changed since.
        if (pathsDirty) {
            buildCornerPaths(rectF);
            pathsDirty = false;
        }

        canvas.drawPath(topLeftPath, paint);
        canvas.drawPath(topRightPath, paint);
        canvas.drawPath(bottomLeftPath, paint);
        canvas.drawPath(bottomRightPath, paint);
    }

    private void buildCornerPaths(RectF rectF) {
        topLeftPath.reset();
        // Each path is an L made of two cornerLength arms meeting at one corner of the rectangle.
        topLeftPath.moveTo(rectF.left, rectF.top + cornerLength);
        topLeftPath.lineTo(rectF.left, rectF.top);
        topLeftPath.lineTo(rectF.left + cornerLength, rectF.top);

        topRightPath.reset();
        topRightPath.moveTo(rectF.right - cornerLength, rectF.top);
        topRightPath.lineTo(rectF.right, rectF.top);
        topRightPath.lineTo(rectF.right, rectF.top + cornerLength);

        bottomLeftPath.reset();
        bottomLeftPath.moveTo(rectF.left, rectF.bottom - cornerLength);
        bottomLeftPath.lineTo(rectF.left, rectF.bottom);
        bottomLeftPath.lineTo(rectF.left + cornerLength, rectF.bottom);

        bottomRightPath.reset();
        bottomRightPath.moveTo(rectF.right - cornerLength, rectF.bottom);
        bottomRightPath.lineTo(rectF.right, rectF.bottom);
        bottomRightPath.lineTo(rectF.right, rectF.bottom - cornerLength);
    }

    public void setOptions(MaskOptions options) {
        this.frameWidth = options.frameWidth;
        this.frameHeight = options.frameHeight;
        // Clears the old frame so the empty-frame guard in adjustFrame lets it fit the new size.
        // If the view is not measured yet, the frame stays empty and onMeasure does the fitting.
        frameRect.setEmpty();
        adjustFrame(frameWidth, frameHeight);

        this.indicatorEnabled = options.indicatorEnabled;
        updateIndicatorRect();

        this.text = options.text;
        textBounds = measureTextBounds();

        this.cornerRadiusX = options.radiusX;
        this.cornerRadiusY = options.radiusY;

        pathsDirty = true;

        invalidate();
    }

    private void updateIndicatorRect() {
        if (indicatorEnabled) {
            // factor is how much adjustFrame scaled the window, and the indicator's offsets and
            // size shrink with it. Example: a 900px frame fitted from a 1200 request gives 0.75,
            // so the square is 50dp*0.75 wide, 17dp*0.75 from the left edge and 15dp*0.75 above
            // the bottom. With an empty frame the width is 0, the rectangle collapses to empty,
            // and drawMaskFrame skips it.
            float factor = frameRect.width() / frameWidth;
            int startX = (int) (frameRect.left + DensityUtils.dp2px(17) * factor);
            int startY = (int) (frameRect.bottom - DensityUtils.dp2px(15) * factor - DensityUtils.dp2px(50) * factor);
            int endX = (int) (startX + DensityUtils.dp2px(50) * factor);
            int endY = (int) (startY + DensityUtils.dp2px(50) * factor);
            indicatorRect.set(startX, startY, endX, endY);
        } else {
            indicatorRect.setEmpty();
        }
    }

    /**
     * Builder for setOptions whose setters return the same object for chaining. Unset fields stay
     * 0, false or null, which gives the rectangular style with no indicator or text.
     */
    static class MaskOptions {
        private int frameWidth;
        private int frameHeight;

        private CharSequence text;

        private float radiusX;
        private float radiusY;

        private boolean indicatorEnabled;

        MaskOptions setFrameSize(int width, int height) {
            this.frameWidth = width;
            this.frameHeight = height;
            return this;
        }

        MaskOptions setRadiusX(float radiusX) {
            this.radiusX = radiusX;
            return this;
        }

        MaskOptions setRadiusY(float radiusY) {
            this.radiusY = radiusY;
            return this;
        }

        MaskOptions setIndicatorEnabled(boolean indicatorEnabled) {
            this.indicatorEnabled = indicatorEnabled;
            return this;
        }

        MaskOptions setText(CharSequence text) {
            this.text = text;
            return this;
        }
    }

    /**
     * Returns the live frameRect, not a copy, so callers share the object the mask draws from. It
     * is empty until the window has been fitted.
     */
    public RectF getRectF() {
        return this.frameRect;
    }

}
