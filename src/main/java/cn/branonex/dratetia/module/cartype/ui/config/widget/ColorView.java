/*
 * Draws a list of colors as a wrapping grid of outlined squares. setData swaps the list and
 * requests a redraw. onMeasure keeps the width it is given and sets the height to the number of
 * rows the colors need. onDraw walks the list using the row and column fields as a cursor, then
 * resets them so each pass starts at the top left.
 */
package cn.branonex.dratetia.module.cartype.ui.config.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorView extends View {

    private Paint paint;

    private List<Integer> colors = new ArrayList<>();

    /**
     * initPaint replaces both defaults with the dp-converted values, 10dp and 30dp.
     */
    private int padding = 10;
    private int cellSize = 30;
    /**
     * The cell at column c and row r spans startX+cellSize*c to endX+cellSize*c. Each square is
     * therefore cellSize-padding wide, with a gap of padding between squares.
     */
    private int startX, startY, endX, endY;

    // 控件宽度
    private int viewWidth = 0;
    // 第几行
    private int row = 0;
    // 第几列
    private int column = 0;

    public ColorView(Context context) {
        super(context);
        initPaint(context);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public ColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    @TargetApi(21)
    public ColorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint(context);
    }

    public void initPaint(Context context) {
        paint = new Paint();
        padding = DensityUtils.dip2px(context, 10);
        cellSize = DensityUtils.dip2px(context, 30);
        startX = padding;
        startY = padding;
        endX = cellSize;
        endY = cellSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (viewWidth > 0) {
            // Example with padding 20 px and cellSize 60 px on a 400 px width: (400-20)/60 = 6 per
            // line. 13 colors need ceil(13/6.0) = 3 lines, so the height is 3*60+20 = 200. An
            // empty list gives a height of just padding.
            int cellCountPerLine = (viewWidth - padding) / cellSize;
            int line = (int) Math.ceil((colors.size() * 1.0d / cellCountPerLine));
            setMeasuredDimension(viewWidth, line * cellSize + padding);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewWidth == 0) {
            return;
        }
        for (int color : colors) {
            // 判断column
            if ((endX + cellSize * column) > (viewWidth - padding)) {
                column = 0;
                row++;
            }
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(startX + cellSize * column, startY + cellSize * row, endX + cellSize * column, endY + cellSize * row, paint);
            // A second pass over the same rectangle draws a half-transparent black outline over
            // the fill.
            paint.setColor(0x88000000);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(startX + cellSize * column, startY + cellSize * row, endX + cellSize * column, endY + cellSize * row, paint);
            column++;
        }
        column = 0;
        row = 0;

    }

    /**
     * 设置数据
     */
    public void setData(List<Integer> colors) {
        this.colors = colors;
        invalidate();
    }
}
