/*
 * Draws a determinate ring progress indicator: a full background circle and, over it, a clockwise
 * arc from the top whose sweep is progress divided by max. Callers set max before progress,
 * because setProgress clamps against the current max and is the only setter that requests a
 * redraw; colour and stroke width changes show on the next draw.
 */
package cn.branonex.dratetia.widget.CircularProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dratetia.support.clutils.utils.DensityUtils;

public class CircularProgressBar extends View {

    private int max = 100;// 最大进度
    private int progress = 0;// 默认
    /**
     * Stroke thickness in pixels, 6dp converted by DensityUtils unless setCircleWidth replaces it.
     */
    private float circleWidth;
    private Paint paint = new Paint();
    private RectF rect = new RectF();
    private int backgroundColor = Color.parseColor("#7A000000");
    private int primaryColor = Color.parseColor("#FFFFFFFF");

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCircleWidth(context);
    }

    private void initCircleWidth(Context context) {
        circleWidth = DensityUtils.dp2px(6);
    }

    /**
     * Fraction of the ring to fill: with max 100 and progress 25 this gives 0.25, which onDraw
     * turns into a 90 degree sweep.
     */
    private float getRateOfProgress() {
        return progress / (float) max;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = this.getWidth();
        int height = this.getHeight();
        int x = width / 2;
        int y = height / 2;
        // Radius is half the shorter side, and the circle and arc are inset by half the stroke so
        // the stroke fits inside the view; a 200 by 120 view gives radius 60.
        int redius = x < y ? x : y;
        float halfWidth = circleWidth / 2;


        paint.setColor(backgroundColor);
        paint.setDither(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(circleWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawCircle(x, y, redius - halfWidth, paint);

        paint.setColor(primaryColor);
        rect.top = y - redius + halfWidth;
        rect.bottom = y + redius - halfWidth;
        rect.left = x - redius + halfWidth;
        rect.right = x + redius - halfWidth;
        // Starts at -90 degrees, the 12 o'clock position, and sweeps clockwise.
        canvas.drawArc(rect, -90, 360 * getRateOfProgress(), false, paint);

        canvas.save();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCircleWidth(float circleWidth) {
        this.circleWidth = circleWidth;
    }

    public void setMax(int max) {
        this.max = max < 0 ? 0 : max;// 进度条不能低于0
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setProgress(int progress) {
        this.progress = progress > max ? max : progress;// 进度值不能大于最大
        invalidate();
    }
}
