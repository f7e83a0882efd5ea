/*
 * Draws a bar chart at the fixed pixel size given to the constructor. The constructor stores the
 * data before initPaints runs, because initPaints lays out columns from the label count. Each draw
 * recomputes the baseline and grid step from the height and draws one grid line per axis value. It
 * then draws each label under the baseline, a bar up to that label's value, and the value text
 * above the bar. Bar tops come from valueToY, which treats the axis values as evenly spaced from
 * axisValues[0].
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import cn.branonex.baojia.R;

import com.dratetia.support.clutils.utils.DensityUtils;

public class BarChartView extends View {

    private int gridStep;
    private String[] labels;
    private int[] axisValues;
    private float[] values;
    private int backgroundColor;
    private int viewWidth;
    private int viewHeight;
    private int chartWidth;
    private int columnSpacing;
    private int baseline;
    private int chartLeft;
    private Context context;

    public BarChartView(Context context, String[] labels, int[] axisValues, float[] values, int bgColor, int viewWidth, int viewHeight) {
        super(context);
        this.context = context;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        setData(labels, axisValues, values, bgColor);
        initPaints();
    }

    Paint textPaint;
    Paint gridPaint;
    Paint valuePaint;
    Paint barPaint;

    private void initPaints() {

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xff313131);

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(0xffdcdcdc);

        valuePaint = new Paint();
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(0xff818181);
        valuePaint.setStrokeWidth(3f);

        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);
        barPaint.setColor(getContext().getResources().getColor(R.color.bj_blue));
        barPaint.setStrokeWidth(3f);

        // The width is split into labels.length + 1 columns, leaving half a column of margin on
        // each side; e.g. 600 px and 5 labels give columnSpacing 100, chartWidth 500 and chartLeft
        // 50, so the columns span 50 to 550.
        columnSpacing = viewWidth / (labels.length + 1);
        chartWidth = viewWidth - columnSpacing;
        chartLeft = columnSpacing / 2;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);

        // The 30dp size only reserves a strip under the baseline for the labels; it is replaced by
        // 12dp before any text is drawn.
        float textSize = DensityUtils.dp2px(30);
        baseline = (int) (viewHeight - textSize);
        // With k axis values the lines sit at baseline, baseline - gridStep, and so on, so the top
        // line lands at baseline / k and one step of headroom stays above it.
        gridStep = baseline / axisValues.length;
        for (int i = 0; i < axisValues.length; ++i) {
            canvas.drawLine(
                    chartLeft,
                    baseline - i * gridStep,
                    chartLeft + chartWidth,
                    baseline - gridStep * i, gridPaint);
        }

        textSize = DensityUtils.dp2px(12);
        canvas.drawLine(
                chartLeft,
                baseline,
                chartLeft + chartWidth,
                baseline, gridPaint);

        for (int i = 0; i < labels.length; i++) {
            textPaint.setTextSize(textSize);
            Rect bounds = new Rect();
            textPaint.getTextBounds(
                    labels[i],
                    0,
                    labels[i].length(),
                    bounds);

            // bounds.top is negative (glyph height above the text origin), so this places the top
            // of the label 10 px below the baseline.
            float top = 10 - bounds.top;
            float textWidth = textPaint.measureText(labels[i]);

            canvas.drawText(labels[i], (int) (chartLeft + columnSpacing * (i + 0.5) - (textWidth / 2)),
                    baseline + top, textPaint);

            // The bar covers 38% to 62% of its column, a 24% wide bar centred on the label.
            canvas.drawRect(chartLeft + columnSpacing * (i + 0.38f),
                    valueToY(values[i]),
                    chartLeft + columnSpacing * (i + 0.62f),
                    baseline, barPaint);

            valuePaint.setStrokeWidth(0f);
            valuePaint.setFakeBoldText(true);
            valuePaint.setTextSize(textSize);
            Rect bounds2 = new Rect();
            valuePaint.getTextBounds(
                    "" + values[i],
                    0,
                    ("" + values[i]).length(),
                    bounds2);

            // Drawing at barTop - top2 puts the text baseline one glyph height above the bar top,
            // leaving a gap of that height between the value and the bar.
            float top2 = 0 - bounds2.top;
            float textWidth2 = valuePaint.measureText("" + values[i]);

            canvas.drawText("" + values[i], (int) (chartLeft + columnSpacing * (i + 0.5) - (textWidth2 / 2)),
                    valueToY(values[i]) - top2, valuePaint);
            valuePaint.setStrokeWidth(3f);
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always reports the constructor's width and height, overriding whatever the parent's
        // measure specs allowed.
        setMeasuredDimension(viewWidth, viewHeight);
    }


    public void setData(String[] labels, int[] axisValues, float[] values, int bgColor) {
        this.labels = labels;
        this.axisValues = axisValues;
        this.values = values;
        this.backgroundColor = bgColor;
    }

    /**
     * Assumes the axis values step evenly by axisValues[1] - axisValues[0] and needs at least two
     * of them. Example: axis {0, 50, 100}, gridStep 100, baseline 300: a value of 75 maps to 300 -
     * 75/50*100 = 150.
     */
    private float valueToY(float value) {
        return baseline - (value - axisValues[0]) / (axisValues[1] - axisValues[0]) * gridStep;
    }

}
