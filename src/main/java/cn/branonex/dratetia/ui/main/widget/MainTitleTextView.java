/*
 * Extends RichTextView by painting a 4dp coloured bar down the left edge, on top of the drawn
 * text. setLeftBgColor chooses the bar colour from a colour string, and an empty or null value
 * falls back to a fixed blue.
 */
package cn.branonex.dratetia.ui.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dratetia.support.clutils.utils.DensityUtils;

import com.dratetia.libraries.clui.text.RichTextView;

public class MainTitleTextView extends RichTextView {

    /**
     * Until setLeftBgColor is called, this paint keeps Paint's default colour, black.
     */
    private Paint leftBarPaint = new Paint();
    private int barWidth;

    public MainTitleTextView(Context context) {
        super(context);
        initBarWidth(context);
    }

    public MainTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBarWidth(context);
    }

    public MainTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBarWidth(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar is drawn after the superclass, so it covers any text under its first 4dp. Its
        // height runs to the value getBottom() returns.
        canvas.drawRect(0, 0, barWidth, getBottom(), leftBarPaint);
    }

    private void initBarWidth(Context context) {
        barWidth = DensityUtils.dpToPx(context, 4);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unparseable string. Only the paint
     * changes here, so the new colour shows on the next draw.
     */
    public void setLeftBgColor(String colorStr) {
        if (!TextUtils.isEmpty(colorStr)) {
            int color = Color.parseColor(colorStr);
            leftBarPaint.setColor(color);
        } else {
            leftBarPaint.setColor(0xff55c5ef);
        }
    }

}
