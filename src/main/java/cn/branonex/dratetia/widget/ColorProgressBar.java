/*
 * Draws a horizontal bar in two layers: a grey rounded background that fills the view, and a red
 * bar whose width is progress / max of the view width. initialize builds both drawables once
 * through updateDrawables. onMeasure records the size. onDraw resets both drawables' bounds on
 * every frame, so the bar follows the latest measured size and progress. setProgress only stores
 * the value and does not request a redraw, so the new width appears on the next draw.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

public class ColorProgressBar extends View {

	private float[] cornerRadii;
	private float[] progressCornerRadii;

	private RoundRectShape progressShape;

	private float progress;
	private int max = 100;
	/**
	 * Last measured size in pixels; both stay 0 until the first onMeasure.
	 */
	private int width, height;
	private ShapeDrawable[] drawables;
	private RectF bounds;

	public ColorProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public ColorProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < drawables.length; i++) {
			Drawable drawable = drawables[i];
			// The background (index 0) is stretched to the full view size, the bar (index 1) to
			// progress / max of the width.
			if (i != 1)
				drawable.setBounds(0, 0, width, height);
			else
				drawable.setBounds(0, 0, (int) ((progress / max) * width), height);
			drawable.draw(canvas);
		}
	}

	private void initialize() {
		// Eight values, an x and a y radius for each of the four corners, all 20 px.
		cornerRadii = new float[] { 20, 20, 20, 20, 20, 20, 20, 20 };
		progressCornerRadii = new float[8];

		drawables = new ShapeDrawable[2];
		updateDrawables();
	}

	public void updateDrawables() {
		//背景颜色
		bounds = new RectF(0, 0, width, height);
		drawables[0] = new ShapeDrawable(new RoundRectShape(cornerRadii, bounds, null));
		drawables[0].getPaint().setColor(0xffdddddd);
		//进度条颜色
		if (progress == 100) {
			bounds = new RectF(0, 0, width, height);
			progressShape = new RoundRectShape(cornerRadii, bounds, null);
		} else {
			// RoundRectShape reads the radii clockwise from top-left, so indices 0-1 (top-left)
			// and 6-7 (bottom-left) are rounded and the right edge stays square.
			progressCornerRadii[0] = 20;
			progressCornerRadii[1] = 20;
			progressCornerRadii[2] = 0;
			progressCornerRadii[3] = 0;
			progressCornerRadii[4] = 0;
			progressCornerRadii[5] = 0;
			progressCornerRadii[6] = 20;
			progressCornerRadii[7] = 20;
			// progress is a float, so the division is not integer division: progress 30, max 100
			// and width 400 give 120 px.
			bounds = new RectF(0, 0, (progress / max) * width, height);
			progressShape = new RoundRectShape(progressCornerRadii, bounds, null);
		}
		drawables[1] = new ShapeDrawable(progressShape);
		drawables[1].getPaint().setColor(0xffff0000);

		ClipDrawable clipDrawable = new ClipDrawable(drawables[0], Gravity.LEFT, ClipDrawable.HORIZONTAL);
	}

	/**
	 * The int is widened into the float field; nothing is redrawn here.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

}
