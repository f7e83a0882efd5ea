/*
 * Draws a filled bar for progress out of max, optionally with a text label that rides at the bar's
 * end. Attributes set the starting colours, text, progress, max, text size (10sp by default) and
 * padding. onMeasure adds the text height plus padding to the requested height and records
 * viewWidth and viewHeight. onDraw then uses them to split the view into a text strip on top and
 * the bar below. Setters update a field or paint, then request a redraw or a new layout.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.branonex.dratetia.R;

public class TextProgressBar extends View {

    private int max;
    private int progress;

    private String text;
    private float textSize;
    private int textColor;
    private Paint textPaint;
    private Rect textBounds = new Rect();

    private int progressColor;
    private Paint progressPaint;
    private Rect progressRect = new Rect();

    private float padding;

    Paint.FontMetricsInt fontMetrics;

    public TextProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextProgressBar, defStyle, 0);

        // attribute indices within R.styleable.TextProgressBar
        progressColor = array.getColor(3, Color.WHITE);
        textColor = array.getColor(5, Color.WHITE);
        text = array.getString(4);
        progress = array.getInteger(2, 0);
        max = array.getInteger(0, 100);
        // The default text size is 10sp converted to pixels with the display metrics; padding
        // defaults to 0.
        textSize = array.getDimensionPixelSize(6, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        padding = array.getDimensionPixelSize(1, 0);

        array.recycle();

        initPaints();
        // textBounds is filled here because onMeasure reads it before any draw; with no text it
        // stays empty, and only padding is added to the height.
        if (text != null) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }

        // Font metrics are read once, after the paint has its initial size.
        fontMetrics = textPaint.getFontMetricsInt();
    }

    private void initPaints() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(text)) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);

            // The label box is the text height plus one padding tall, and the text width plus
            // padding on both sides wide.
            int textHeight = (int) (textBounds.bottom - textBounds.top + padding);
            int textWidth = (int) (textBounds.right - textBounds.left + padding * 2);

            // The bar fills only the width left after the label box, so at full progress the label
            // ends at the right edge. Example: viewWidth 300, textWidth 50, progress 50 and max
            // 100 give (300 - 50) * 50 / 100 = 125.
            float progressWidth = (viewWidth - textWidth) * progress / (max * 1.0f);
            progressRect.left = 0;
            // The bar occupies the area below the text strip, from textHeight down to the measured
            // bottom.
            progressRect.top = textHeight;
            progressRect.right = (int) progressWidth;
            progressRect.bottom = viewHeight;
            canvas.drawRect(progressRect, progressPaint);

            // Baseline that centres the text vertically in the band from padding to textHeight,
            // using the font's top and bottom metrics.
            float textBottom = (textHeight - padding - fontMetrics.bottom - fontMetrics.top) / 2 + padding;
            // The second rect is the full-height label box right after the bar's end (125 to 175
            // in the example), painted in the progress colour behind the text.
            progressRect.left = (int) progressRect.right;
            progressRect.top = 0;
            progressRect.right = (int) (progressWidth + textWidth);
            progressRect.bottom = getHeight();
            canvas.drawRect(progressRect, progressPaint);

            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, progressRect.centerX(), (int) textBottom, textPaint);
        } else {
            // Without text the bar spans the full width and height: progress 30 of max 100 on a
            // 200px view fills 60px.
            int progressWidth = (int) (getWidth() * progress / (max * 1.0f));
            progressRect.left = 0;
            progressRect.top = 0;
            progressRect.right = progressWidth;
            progressRect.bottom = getHeight();
            canvas.drawRect(progressRect, progressPaint);
        }
    }

    private int viewHeight;
    private int viewWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width is the spec size; height is the spec size plus the text strip. For example, spec
        // 20 with text 12px tall and padding 4 gives 36. Both are stored for onDraw.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int textHeight = ((int) (textBounds.bottom - textBounds.top + padding)) + height;

        setMeasuredDimension(width, textHeight);

        viewWidth = width;
        viewHeight = textHeight;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * Padding changes both the label box and the measured height, so a layout and a redraw are
     * both requested.
     */
    public void setPadding(float padding) {
        this.padding = padding;
        requestLayout();
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressPaint.setColor(progressColor);
        invalidate();
    }

    /**
     * Re-measures the bounds and requests layout, because the height of the text strip depends on
     * them.
     */
    public void setText(String text) {
        this.text = text;
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        requestLayout();
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
        invalidate();
    }

    /**
     * The value is set on the paint without conversion; bounds are refreshed when text exists, and
     * layout is requested because the strip height may change.
     */
    public void setTextSize(int sp) {
        textPaint.setTextSize(sp);
        if (text != null) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }
        requestLayout();
    }
}
