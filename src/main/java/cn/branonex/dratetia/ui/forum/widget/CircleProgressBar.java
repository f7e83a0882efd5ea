/*
 * Circular progress indicator: a thin full background ring with a thicker colored arc over it. The
 * arc starts at the top and sweeps clockwise in proportion to progress over max. Initial color,
 * progress and max come from layout attributes, and each setter invalidates so onDraw recomputes
 * the arc.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.branonex.dratetia.R;

import com.dratetia.support.clutils.utils.DensityUtils;

/**
 * 圆形进度条
 */
public class CircleProgressBar extends View {
	private Paint paint;
	private int progressColor;
	private RectF arcBounds = new RectF();
	private int max;
	private int progress;
	private float strokeWidth;
	private float backgroundStrokeWidth;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.TextProgressBar, defStyle, 0);
		// Defaults are opaque white, progress 0 and max 100 when the layout omits them.
		progressColor = ta.getColor(3,
				0xFFFFFFFF);
		progress = ta.getInteger(
				2, 0);
		max = ta.getInteger(0, 100);
		ta.recycle();
		initPaint();
	}

	private void initPaint() {
		strokeWidth = DensityUtils.dp2px(3);
		backgroundStrokeWidth = DensityUtils.dp2px(2);
		paint = new Paint();
		paint.setColor(progressColor);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Bounds are inset by half the thicker stroke so the arc is not clipped at the edges, and
		// they follow the measured size, so a non-square view draws an oval.
		arcBounds.left = strokeWidth / 2 + 0;
		arcBounds.top = strokeWidth / 2 + 0;
		arcBounds.right = getMeasuredWidth() - strokeWidth / 2;
		arcBounds.bottom = getMeasuredHeight() - strokeWidth / 2;
		// The paint is shared by both arcs, so color and width are reset before each one.
		paint.setColor(getResources().getColor(R.color.center_vertical_line_color));
		paint.setStrokeWidth(backgroundStrokeWidth);
		canvas.drawArc(arcBounds, -90, 360, false, paint);

		arcBounds.left = strokeWidth / 2 + 0;
		arcBounds.top = strokeWidth / 2 + 0;
		arcBounds.right = getMeasuredWidth() - strokeWidth / 2;
		arcBounds.bottom = getMeasuredHeight() - strokeWidth / 2;

		paint.setColor(progressColor);
		paint.setStrokeWidth(strokeWidth);
		// Float math keeps fractions; progress 25 of max 100 gives a 90-degree sweep from the top
		// to the right side.
		float angle = progress * 360.0f / max;
		canvas.drawArc(arcBounds, -90, angle, false, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int newProgress) {
		this.progress = newProgress;
		invalidate();
	}

	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
		invalidate();
	}
}
