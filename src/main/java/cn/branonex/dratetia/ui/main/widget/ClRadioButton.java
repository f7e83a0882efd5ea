/*
 * Turns a RadioButton into a tab-style button that animates between states. On a change to checked
 * it scales up by 10% while fading the text from light grey to dark grey over one second, and on a
 * change to unchecked it runs the reverse. setChecked compares the new state with the old one
 * before passing it to the superclass, which is what decides whether an animation runs. A small
 * red dot can be drawn in the top-right corner while showDot is set.
 */
package cn.branonex.dratetia.ui.main.widget;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

import cn.branonex.dratetia.R;

import com.dratetia.support.clutils.utils.DensityUtils;

public class ClRadioButton extends RadioButton {

	/**
	 * The radius is computed once, when the class loads.
	 */
	private static final int DOT_RADIUS = DensityUtils.dpToPx(3);

	private boolean showDot;

	private Paint dotPaint;

	public ClRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public ClRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAnimators();
	}

	private AnimatorSet checkedAnimator;
	private AnimatorSet uncheckedAnimator;

	/**
	 * The animators are created only here, after the superclass constructor has finished.
	 */
	private void initAnimators() {
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setColor(0xffff0000);
		ObjectAnimator scaleCheckedX = ObjectAnimator.ofPropertyValuesHolder(this,
				PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f),
				PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f));
		ObjectAnimator scaleCheckedY = ObjectAnimator.ofPropertyValuesHolder(this,
				PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1f),
				PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1f));
		ObjectAnimator textColorAnimator1 = ObjectAnimator.ofInt(this, "textColor",
				Color.parseColor("#999999"), Color.parseColor("#444444"));
		textColorAnimator1.setEvaluator(new ArgbEvaluator());
		ObjectAnimator textColorAnimator2 = ObjectAnimator.ofInt(this, "textColor",
				Color.parseColor("#444444"), Color.parseColor("#999999"));
		textColorAnimator2.setEvaluator(new ArgbEvaluator());
		checkedAnimator = new AnimatorSet();
		checkedAnimator.playTogether(scaleCheckedX, textColorAnimator1);
		checkedAnimator.setDuration(1000);
		uncheckedAnimator = new AnimatorSet();
		uncheckedAnimator.playTogether(scaleCheckedY, textColorAnimator2);
		uncheckedAnimator.setDuration(1000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showDot) {
			// The circle's center is inset by 5dp plus the radius, so its edge touches a point 5dp
			// from the top and right edges.
			canvas.drawCircle(getWidth() - DensityUtils.dpToPx(5) - DOT_RADIUS, DensityUtils.dpToPx(5) + DOT_RADIUS, DOT_RADIUS,
					dotPaint);
		}
	}

	@Override
	public void setChecked(boolean checked) {
		// The final color is set at once, and any animation that starts below then animates the
		// color from its start value.
		setTextColor(checked ? Color.parseColor("#444444") : Color.parseColor("#999999"));
		if (checked) {
			showDot = false;
			// isChecked() still holds the old state here, so the animation runs only on a real
			// unchecked-to-checked change. The null check covers calls made from the superclass
			// constructor, which happen before initAnimators has run.
			if (checkedAnimator != null && !isChecked()) {
				checkedAnimator.start();
			} else {
				// When no animation runs, the text is set directly to the 18sp dimension.
				setTextSizeNew(getResources().getDimension(R.dimen.g_text_size_18sp));
			}
		} else {
			if (uncheckedAnimator != null && isChecked()) {
				uncheckedAnimator.start();
			} else {
				setTextSizeNew(getResources().getDimension(R.dimen.g_text_size_18sp));
			}
		}
		// The superclass is updated last, so the isChecked() checks above see the previous state.
		super.setChecked(checked);
	}

	/**
	 * 不带缩放的setTextSize方法
	 */
	public void setTextSizeNew(float size) {
		// getDimension already returns pixels, so the PX unit keeps the value from being scaled a
		// second time as sp.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
