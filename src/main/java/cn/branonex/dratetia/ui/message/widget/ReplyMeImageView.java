/*
 * ImageView cropped to fill and sized from its width by a displayType attribute read once in the
 * constructor.
 */
package cn.branonex.dratetia.ui.message.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.branonex.dratetia.R;

public class ReplyMeImageView extends ImageView {
	private int displayType;

	public ReplyMeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ab = context.obtainStyledAttributes(attrs,
				R.styleable.ReplyMeImageView);
		// Index 0 of the styleable, 0 when absent.
		displayType = ab.getInteger(0, 0);
		ab.recycle();
		applyScaleType();
	}

	public void applyScaleType() {
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (displayType == 0) {
			// 0 gives a square; 1 gives two-thirds height with integer division, so a width of 100
			// yields 66; any other value measures normally.
			setMeasuredDimension(width, width);
		} else if (displayType == 1) {
			setMeasuredDimension(width, width * 2 / 3);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
