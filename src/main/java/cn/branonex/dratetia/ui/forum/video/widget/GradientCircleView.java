/*
 * Draws a ring whose stroke shades vertically between two colors. onMeasure sets the width and
 * height fields, and updatePaint, run on every draw, uses them to inset the ring by half the
 * stroke and to stretch the gradient from top to bottom.
 */
package cn.branonex.dratetia.ui.forum.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import cn.branonex.dratetia.R;

/**
 * 渐变色圆环
 */
public class GradientCircleView extends View{
    private RectF bounds;
    /**
     * colors[0] (attribute index 2) is the top color and colors[1] (index 1) the bottom; both
     * default to black.
     */
    private int[] colors;
    private Paint paint = new Paint();
    private float strokeWidth;
    private int width,height;

    public GradientCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.gradient, defStyleAttr, 0);
        colors = new int[2];
        colors[0] = a.getColor(2, Color.BLACK);
        colors[1] = a.getColor(1, Color.BLACK);
        // The default stroke is 3dp.
        strokeWidth = a.getDimension(3, dpToPx(3));
        a.recycle();
    }

    public GradientCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientCircleView(Context context) {
        this(context,null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Must run before drawArc: bounds stays null until updatePaint first sets it.
        updatePaint();
        canvas.drawArc(bounds ,0f ,360f ,false ,paint);
    }

    private void updatePaint(){
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The shader set below overrides this color, so only the gradient shows.
        paint.setColor(Color.BLACK);
        // Insetting by half the stroke keeps the stroke inside the view: a 6px stroke on 100x100
        // gives bounds 3..97.
        bounds = new RectF(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);
        // The gradient spans exactly 0 to height, so the mirror tile mode never takes effect
        // inside the view.
        LinearGradient linearGradient = new LinearGradient(0,0,0,height,colors ,null , Shader.TileMode.MIRROR);
        paint.setShader(linearGradient);
    }

    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds away from zero: 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
        return dp >= 0 ? (int) (dp * density + 0.5f) : (int) (dp * density - 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width follows the given size for EXACTLY and AT_MOST; with UNSPECIFIED it is 0.
        if (widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode == MeasureSpec.AT_MOST) {
            width = widthSpecSize;
        } else {
            width = 0;
        }
        // Height follows the given size only for EXACTLY; wrap_content or an unspecified height
        // gives 15dp.
        if (heightSpecMode != MeasureSpec.AT_MOST && heightSpecMode != MeasureSpec.UNSPECIFIED) {
            height = heightSpecSize;
        } else {
            height = dpToPx(15);
        }
        setMeasuredDimension(width, height);
    }
}
