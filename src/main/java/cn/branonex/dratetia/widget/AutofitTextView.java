/*
 * Shrinks a TextView's text size so the text fits on one line within the view's width, never above
 * the size the view had when built and never below a minimum. Each measure pass and each width
 * change measures the current text with a copy of the view's paint. If the text overflows the
 * width less padding, a binary search finds a smaller pixel size, and the result is applied in
 * pixels.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutofitTextView extends TextView {
	private float minTextSize;
	private float maxTextSize;
	private float precision;
	private Paint paint;

	public AutofitTextView(Context context) {
		super(context);
		initDefaults();
	}

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefaults();
	}

	private void initDefaults() {
		this.minTextSize = 8;
		// The ceiling is the text size at construction, so the XML constructor uses the inflated
		// textSize; the floor of 8 is in pixels, like every size here.
		this.maxTextSize = getTextSize();
		this.precision = .5f;
		this.paint = new Paint();
	}

	public float getMinTextSize() {
		return minTextSize;
	}

	public void setMinTextSize(int minTextSize) {
		this.minTextSize = minTextSize;
	}

	public float getMaxTextSize() {
		return maxTextSize;
	}

	public void setMaxTextSize(int maxTextSize) {
		this.maxTextSize = maxTextSize;
	}

	public float getPrecision() {
		return precision;
	}

	public void setPrecision(float precision) {
		this.precision = precision;
	}

	private void autofitText(String text, int textWidth) {
		// A width of 0, as from an unspecified measure spec, leaves the size unchanged.
		if (textWidth > 0) {
			Context context = getContext();
			Resources r = Resources.getSystem();
			int targetWidth = textWidth - getPaddingLeft() - getPaddingRight();

			float size = this.maxTextSize;
			float high = this.maxTextSize;

			if (context != null) {
				r = context.getResources();
			}
			// Trial sizes are set on a copy so the view's own paint is not changed while
			// measuring.
			paint.set(getPaint());
			paint.setTextSize(size);

			if (paint.measureText(text) > targetWidth) {
				size = searchTextSize(r, text, targetWidth, 0, high);
				if (size < minTextSize)
					size = minTextSize;
			}
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	/**
	 * low starts at 0 and only rises to a mid whose text measured narrower than the target, while
	 * high only drops to a mid that measured too wide. The search halves the range until it is
	 * narrower than precision and then returns low; an exact width match returns mid at once. With
	 * a maximum of 40 and a precision of 0.5 this takes about seven halvings. Converting with
	 * COMPLEX_UNIT_PX returns mid unchanged.
	 */
	private float searchTextSize(Resources r, String text, float targetWidth,
			float low, float high) {
		float mid = (low + high) / 2.0f;
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
				mid, r.getDisplayMetrics()));

		float textWidth = paint.measureText(text);

		if ((high - low) < precision) {
			return low;
		} else if (textWidth > targetWidth) {
			return searchTextSize(r, text, targetWidth, low, mid);
		} else if (textWidth < targetWidth) {
			return searchTextSize(r, text, targetWidth, mid, high);
		} else {
			return mid;
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before,
			int after) {
		super.onTextChanged(text, start, before, after);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldwidth,
			int oldheight) {
		super.onSizeChanged(width, height, oldwidth, oldheight);
		if (width != oldwidth)
			autofitText(getText().toString(), width);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.getSize(widthMeasureSpec);
		autofitText(getText().toString(), w);
	}
}
