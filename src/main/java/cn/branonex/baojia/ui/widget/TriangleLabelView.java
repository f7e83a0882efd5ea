/*
 * Fills the top-left half of the view with a red right triangle and writes primaryText across it,
 * rotated 45 degrees counter-clockwise so it runs parallel to the diagonal; setPrimaryText stores
 * the text and asks for a redraw, and onDraw rebuilds the shape from the current size each time.
 */
package cn.branonex.baojia.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A corner label: a red right triangle in the top-left corner with a short text along its
 * diagonal.
 */
public class TriangleLabelView extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private String primaryText = "";

    public TriangleLabelView(Context context) {
        this(context, null);
    }

    public TriangleLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.parseColor("#FF3939"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public void setPrimaryText(String text) {
        // Null becomes "", so onDraw always has a string to draw.
        primaryText = text == null ? "" : text;
        invalidate();
    }

    public String getPrimaryText() {
        return primaryText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The shared path is cleared first, or each draw would add another triangle to it.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(0, h);
        path.close();
        canvas.drawPath(path, backgroundPaint);
        // Saving first lets restore undo the rotation, so it does not carry over to later drawing
        // on this canvas.
        canvas.save();
        canvas.rotate(-45, w / 2f, h / 2f);
        // The baseline point sits h/4 above the centre; for a 40 by 40 view it is (20, 10), and
        // after the rotation it moves toward the top-left corner, inside the triangle.
        canvas.drawText(primaryText, w / 2f, h / 4f, textPaint);
        canvas.restore();
    }
}
