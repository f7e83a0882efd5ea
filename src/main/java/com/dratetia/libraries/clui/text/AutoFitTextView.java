/*
 * Keeps one line of text within the view's width by shrinking the size and never growing past the
 * size last set. setTextSize records that largest size. Text, size and width changes each call
 * refit, which measures from that largest size down to 8sp and applies the result.
 */
package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text view that shrinks its text, down to a least size, until it fits its width.
 */
public class AutoFitTextView extends AppCompatTextView {
    private static final float MIN_TEXT_SIZE_SP = 8F;

    private float maxTextSize;
    private final TextPaint measurePaint = new TextPaint();
    /**
     * fitting marks a size that refit is setting, so that the override does not take that size as
     * the new largest size.
     */
    private boolean fitting;

    public AutoFitTextView(Context context) {
        this(context, null);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!fitting) {
            maxTextSize = getTextSize();
            // Refitting right after a new size means a long text does not show at the full size
            // first.
            refit(getWidth());
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refit(w);
        }
    }

    /**
     * The largest size, from the set size down in 0.5px steps, at which the text fits.
     */
    float fitSize(CharSequence text, int availableWidth) {
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        float size = maxTextSize;
        measurePaint.set(getPaint());
        measurePaint.setTextSize(size);
        // With maxTextSize 20px, a text measuring 240px at that size and 200px available, the loop
        // steps down by 0.5px. It stops at 16.5px, since text width scales roughly with size. If
        // the text never fits, the loop stops once size reaches the minimum.
        while (size > minSize && measurePaint.measureText(text, 0, text.length()) > availableWidth) {
            size -= 0.5F;
            measurePaint.setTextSize(size);
        }
        // The 0.5px steps can go below a minimum that is not a multiple of 0.5; this clamps back
        // up to it. A largest size already under the minimum is returned unchanged.
        return Math.max(size, Math.min(minSize, maxTextSize));
    }

    private void refit(int width) {
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // During construction and before the first layout, the width or maxTextSize is 0, so
        // nothing is measured.
        if (available <= 0 || maxTextSize <= 0) {
            return;
        }
        CharSequence text = getText() == null ? "" : getText();
        fitting = true;
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitSize(text, available));
        fitting = false;
    }
}
