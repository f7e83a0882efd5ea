/*
 * ImageView whose height follows a width-to-height ratio set through setRatio, applied to the
 * width from the spec.
 */
package cn.branonex.dratetia.ui.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DynamicScaleImageView extends ImageView {

	private int ratioHeight, ratioWidth;

	public DynamicScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DynamicScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRatio(int width, int height) {
		this.ratioHeight = height;
		this.ratioWidth = width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// A zero in either ratio value keeps normal ImageView measuring.
		if (ratioHeight == 0 || ratioWidth == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int height;
		float v = width * 1.0f / ratioWidth;
		// Width 300 with ratio 4:3 gives 300 / 4 = 75, then 75 * 3 = 225, plus 1 = 226.
		height = Math.round(ratioHeight * v) + 1;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
