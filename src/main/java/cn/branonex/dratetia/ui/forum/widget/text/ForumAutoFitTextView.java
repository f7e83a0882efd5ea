/*
 * A RichTextView that shrinks its text so the whole string fits the available width on one line. A
 * measure pass, a width change or new text all lead to refitText. It measures the text at
 * maxTextSize with a scratch Paint. If the text is too wide, it binary-searches a smaller size,
 * floors it at minTextSize and applies it in pixels.
 */
package cn.branonex.dratetia.ui.forum.widget.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dratetia.libraries.clui.text.RichTextView;

@SuppressLint("NewApi")
public class ForumAutoFitTextView extends RichTextView {

    /**
     * Scratch paint for trying sizes, so the view's own paint keeps its size until setTextSize is
     * called.
     */
    private Paint textPaint;

    private float minTextSize;

    private float maxTextSize;

    private float precision;

    public ForumAutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    private void initDefaults() {
        minTextSize = 8f;
        // The size set at construction, including one from XML attributes, becomes the ceiling,
        // and refits never grow past it.
        maxTextSize = getTextSize();
        precision = 0.5f;
        textPaint = new Paint();
    }

    private void refitText(String text, int availableWidth) {
        if (availableWidth > 0) {

            Context ctx = getContext();
            Resources r = Resources.getSystem();
            // Padding is subtracted here, so callers pass the full width.
            availableWidth = availableWidth - getPaddingLeft() - getPaddingRight();

            float trySize = maxTextSize;
            if (ctx != null) {
                r = ctx.getResources();
            }
            textPaint.set(getPaint());

            textPaint.setTextSize(trySize);

            if (textPaint.measureText(text) > availableWidth) {
                trySize = findFittingTextSize(r, text, availableWidth, 0f, trySize);
                // The search can return values as low as 0, so the result is floored at
                // minTextSize even if text at that size still overflows.
                if (trySize < minTextSize) {
                    trySize = minTextSize;
                }
            }

            setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public float getPrecision() {
        return precision;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        String text = getText().toString();
        refitText(text, parentWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            String text = getText().toString();
            refitText(text, w);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // Forces a new measure pass so that onMeasure refits the new text.
        requestLayout();
    }

    public void setMaxTextSize(int size) {
        maxTextSize = size;
    }

    public void setMinTextSize(int size) {
        minTextSize = size;
    }

    public void setPrecision(float precision) {
        this.precision = precision;
    }

    // 二分查找能放进可用宽度的字号
    private float findFittingTextSize(Resources res, String text, float availableWidth, float low, float high) {
        // Each call halves [low, high]. low only rises to sizes measured narrower than
        // availableWidth, so the result either fits or is 0. Example: with high 40 and precision
        // 0.5, the range goes 40, 20, 10, 5, 2.5, 1.25, 0.625, 0.3125, which is eight measurements
        // at most.
        float mid = (low + high) / 2.0f;

        // Converting pixels to pixels leaves mid unchanged, so res has no effect on the size
        // measured.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, res.getDisplayMetrics()));

        float std = textPaint.measureText(text);

        if (high - low < precision) {
            return low;
        } else if (std > availableWidth) {
            return findFittingTextSize(res, text, availableWidth, low, mid);
        } else if (std < availableWidth) {
            return findFittingTextSize(res, text, availableWidth, mid, high);
        } else {
            return mid;
        }
    }

}
