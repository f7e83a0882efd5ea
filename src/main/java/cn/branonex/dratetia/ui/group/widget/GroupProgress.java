/*
 * Shows a three-state heat indicator. At zero the left image gets a cold background. From 1 to 99
 * it gets a hot background and a progress image whose width grows with the value. At 100 or more
 * only the highest image shows. initViews inflates the layout, measures the available width from
 * two drawables, then starts the widget at zero.
 */
package cn.branonex.dratetia.ui.group.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.branonex.dratetia.R;

public class GroupProgress extends FrameLayout {

	/**
	 * All three views are set once in initViews; setProgress needs them non-null, which is why
	 * every constructor calls initViews right after super.
	 */
	private ImageView layoutLeft;
	private ImageView highestImage;

	private ImageView progressImage;

	public GroupProgress(Context context) {
		super(context);
		initViews();
	}

	public GroupProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public GroupProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public GroupProgress(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	/**
	 * Pixel width left for the progress image: the background's intrinsic width minus the hot
	 * drawable's intrinsic width, so each percent of progress maps to one hundredth of it.
	 */
	private float progressMaxWidth;

	private void initViews() {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.widget_hot_progress_layout, this, true);
		layoutLeft = (ImageView) v.findViewById(R.id.cl_layout_left);
		progressImage = (ImageView) v.findViewById(R.id.cl_group_progress);
		highestImage = (ImageView) v.findViewById(R.id.cl_group_hot_highest);

		Drawable bg = getResources().getDrawable(R.drawable.cl_group_hot_bg);
		Drawable progressd = getResources().getDrawable(R.drawable.cl_group_hot);

		// Width available to the progress bar inside the background
		progressMaxWidth = bg.getIntrinsicWidth() - progressd.getIntrinsicWidth();

		setProgress(0);
	}

	/**
	 * The three ranges don't overlap, so exactly one branch runs for any value of 0 or more; a
	 * negative value matches none and leaves the views as they were.
	 */
	public void setProgress(int progress) {

		if (progress==0) {
			layoutLeft.setBackgroundResource(R.drawable.cl_group_cold);
			highestImage.setVisibility(GONE);
			progressImage.setVisibility(GONE);

			layoutLeft.setVisibility(VISIBLE);
		}

		if (progress > 0 && progress < 100) {
			layoutLeft.setBackgroundResource(R.drawable.cl_group_hot);
			highestImage.setVisibility(GONE);
			progressImage.setVisibility(VISIBLE);


			layoutLeft.setVisibility(VISIBLE);

			updateProgressWidth(progress);
		}

		if(progress >= 100) {
			highestImage.setVisibility(VISIBLE);
			layoutLeft.setVisibility(GONE);
			progressImage.setVisibility(GONE);

		}

	}

	private void updateProgressWidth(int progress) {
		// Worked example: with progressMaxWidth 200 and a margin of 10, progress 50 gives -10 + 2
		// × 50 = 90 pixels; the cast below truncates any fraction toward zero.
		float x = -getResources().getDimension(R.dimen.cl_progress_margin);
		x += (progressMaxWidth / 100f) * progress;
		progressImage.getLayoutParams().width = (int) x;
		// Editing the layout params in place isn't applied until a layout pass, so requestLayout
		// is needed for the new width to appear.
		progressImage.invalidate();
		progressImage.requestLayout();
	}

}
