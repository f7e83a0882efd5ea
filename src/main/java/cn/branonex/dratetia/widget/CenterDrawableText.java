/*
 * Draws one drawable beside a TextView's text so that drawable, gap and text are centered as a
 * group, with the drawable on the left or the right. The drawable and a side code come from styled
 * attributes or setters. onDraw measures the text, shifts the normal text drawing by half the
 * drawable width plus the compound padding, and paints the drawable at a matching x, centered
 * vertically. With no drawable it draws as a plain TextView.
 */
package cn.branonex.dratetia.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.branonex.dratetia.R;

public class CenterDrawableText extends TextView {

	private Drawable drawable;
	private int gravity;

	/**
	 * This constructor reads no attributes, so the drawable stays null and the side code 0 until a
	 * setter changes them.
	 */
	public CenterDrawableText(Context context) {
		super(context);
	}

	public CenterDrawableText(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}

	public CenterDrawableText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		loadAttributes(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CenterDrawableText(Context context, AttributeSet attrs, int defStyleAttr, int
			defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		loadAttributes(context, attrs);
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			// Attribute index 0 is the drawable and index 1 is the side code; the array is
			// recycled even if reading fails.
			TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R
					.styleable.CenterDrawableText, 0, 0);
			try {
				setDrawable(typedArray.getDrawable(0));
				gravity = typedArray.getInt(1, 0);
			} finally {
				typedArray.recycle();
			}
		}
	}

	public void setDrawable(int drawableRes) {
		// A resource id of 0 clears the drawable.
		if (drawableRes == 0) {
			setDrawable(null);
			return;
		}
		Drawable drawable = getContext().getResources().getDrawable(drawableRes);
		setDrawable(drawable);
	}

	public void setDrawable(Drawable drawable) {
		final int[] myDrawableState = getDrawableState();

		if (drawable != null) {
			// The drawable gets the view's current state, its intrinsic size as bounds and this
			// view as its callback; verifyDrawable below lets its invalidations redraw this view.
			drawable.setState(myDrawableState);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.setCallback(this);
		}

		this.drawable = drawable;
		invalidate();
		requestLayout();
	}

	public void setDrawableGravity(int gravity) {
		this.gravity = gravity;
		invalidate();
		requestLayout();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == drawable || super.verifyDrawable(who);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// State is pushed to the drawable, and a redraw is requested only when setState reports a
		// change.
		if (drawable != null && drawable.isStateful() && drawable.setState(getDrawableState())) {
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawable != null) {
			int drawableWidth = drawable.getIntrinsicWidth();
			int pad = getCompoundDrawablePadding();

			// Empty text falls back to the hint for measuring, or to an empty string when there is
			// no hint.
			String text = TextUtils.isEmpty(getText())
					? (getHint() == null ? "" : getHint().toString())
					: getText().toString();
			float strWidth = getPaint().measureText(text);

			float dL = 0;
			float dR = 0;
			canvas.save();
			// Code 0 puts the drawable on the left and 2 on the right; any other code leaves the
			// text unshifted and the drawable at x 0. The offsets take the text start as (width -
			// textWidth)/2, and the half sum uses integer division. Left example: width 200, text
			// 80, drawable 20 and padding 10 give dR 15 and dL 45, so the drawable spans 45 to 65
			// and the text starts at 75. Right example: dR is -15 and dL is 135, so the text ends
			// at 125.
			switch (gravity) {
				case 0:
					dR = (drawableWidth + pad) / 2;
					dL = (getWidth() - strWidth)/2  + dR - pad - drawableWidth;
					break;
				case 2:
					dR = - (drawableWidth + pad) / 2;
					dL = (getWidth() + strWidth)/2  + dR + pad;
					break;
				default :
					break;
			}
			canvas.translate(dR, 0);
			super.onDraw(canvas);
			canvas.restore();


			canvas.save();
			// Vertical centering uses integer division on the view and drawable heights.
			canvas.translate(dL, (getHeight() - drawable.getIntrinsicHeight()) / 2);
			drawable.draw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
