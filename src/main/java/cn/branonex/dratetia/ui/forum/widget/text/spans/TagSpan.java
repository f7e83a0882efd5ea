/*
 * Draws a badge at three quarters of the surrounding text size, vertically centred on the line's
 * text.
 */
package cn.branonex.dratetia.ui.forum.widget.text.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws a small badge (text on a rounded background) in place of the text it covers.
 */
public class TagSpan extends ReplacementSpan {

    private final String text;
    private final int backgroundColor;
    private final int textColor;
    private final float rx;
    private final float ry;

    public TagSpan(String text, int backgroundColor, int textColor, float rx, float ry) {
        this.text = text;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.rx = rx;
        this.ry = ry;
    }

    private float textSize(Paint paint) {
        return paint.getTextSize() * 0.75f;
    }

    @Override
    public int getSize(Paint paint, CharSequence source, int start, int end, Paint.FontMetricsInt fm) {
        float size = textSize(paint);
        // A copy, so the smaller size and the colours set below do not change the paint the rest
        // of the line is drawn with.
        Paint tagPaint = new Paint(paint);
        tagPaint.setTextSize(size);
        // Inner padding on each side and a gap after the badge, a third of the badge's text size.
        return (int) (tagPaint.measureText(text) + size);
    }

    @Override
    public void draw(Canvas canvas, CharSequence source, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        float size = textSize(paint);
        Paint tagPaint = new Paint(paint);
        tagPaint.setTextSize(size);
        // With size 30 and text 60 wide, the background is 80 (10 padding, 60, 10), while getSize
        // reserved 90, leaving a 10 gap after.
        float width = tagPaint.measureText(text) + size * 2 / 3;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so this sits above the baseline, midway between the text's top and
        // bottom.
        float centre = y + (fm.ascent + fm.descent) / 2;
        float height = size * 1.3f;
        RectF rect = new RectF(x, centre - height / 2, x + width, centre + height / 2);
        tagPaint.setColor(backgroundColor);
        tagPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rect, rx, ry, tagPaint);
        tagPaint.setColor(textColor);
        Paint.FontMetrics tfm = tagPaint.getFontMetrics();
        // Starts a third of the size in, the left padding, on a baseline that centres the badge
        // text's own ascent and descent on centre.
        canvas.drawText(text, x + size / 3, centre - (tfm.ascent + tfm.descent) / 2, tagPaint);
    }
}
