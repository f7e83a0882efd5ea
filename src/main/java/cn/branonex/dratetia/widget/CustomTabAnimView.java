/*
 * Builds a horizontally scrolling row of text tabs from an array of titles, where each tab is a
 * ClFrameLayout holding a label and a small hidden dot. Selection always goes through
 * updateSelection, which clears every tab and then selects one; ClFrameLayout turns that into a
 * label colour change plus scale and colour animators. setCurrentIndex also hides the dot and
 * scrolls so that the chosen tab and part of its neighbour come into view. A tap does the same
 * without scrolling and reports the index to the listener. Both paths write the shared
 * currentIndex.
 */
package cn.branonex.dratetia.widget;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;

import com.dratetia.support.clutils.utils.DensityUtils;

@SuppressWarnings("deprecation")
public class CustomTabAnimView extends FrameLayout {

	public interface OnTabSelectedListener {
		void onTabSelected(int index);
	}

	/** The rank screens' name of the listener: a picked tab is told as onTabChecked. */
	public interface OnTabCheckListener extends OnTabSelectedListener {
		void onTabChecked(int position);

		/**
		 * Thanks to this default bridge, implementers supply only onTabChecked, while the view
		 * itself only ever calls onTabSelected.
		 */
		@Override
		default void onTabSelected(int index) {
			onTabChecked(index);
		}
	}

	private LinearLayout tabContainer;
	private HorizontalScrollView scrollView;
	private OnTabSelectedListener checkListener;
	/**
	 * Cached scroll view width, filled on the first offset computation after layout has given the
	 * view a size; it stays 0 until then.
	 */
	private int scrollViewWidth;

	private ColorStateList textColors;

	/**
	 * -1 means nothing is selected yet, so the first setCurrentIndex never returns early and takes
	 * the forward branch.
	 */
	private int currentIndex = -1;
	private String[] titles;

	public CustomTabAnimView(Context context, String[] titles) {
		super(context);
		this.titles = titles;
		initViews();
	}

	/**
	 * The indicator is a tab's second child, the dot that addTab adds after the label; this
	 * returns null when there is no tab at index.
	 */
	private View getIndicator(int index) {
		ViewGroup child = (ViewGroup) getTabAt(index);
		if (child == null) {
			return null;
		}
		View last = child.getChildAt(1);
		return last;
	}

	private View getTabGroup(int index) {
		ViewGroup child = (ViewGroup) getTabAt(index);
		return child;
	}

	/**
	 * Returns the pixels the scroll view must move for the tab at index to show fully. The result
	 * is positive when the tab's right edge passes the cached width, equals the window x when that
	 * x is zero or negative, and is 0 otherwise. Example: a tab at x 900 and 200 wide, in a 1000
	 * wide view, gives 100.
	 */
	private int getScrollOffset(int index) {
		View child = tabContainer.getChildAt(index);
		if (child != null) {
			int[] location = new int[2];
			child.getLocationInWindow(location);
			if (scrollViewWidth == 0 && scrollView.getWidth() > 0) {
				scrollViewWidth = scrollView.getWidth();
			}
			if (location[0] > 0) {
				int out = location[0] + child.getWidth() - scrollViewWidth;
				if (out > 0) {
					return out;
				}
			} else {
				return location[0];
			}
		}
		return 0;
	}

	public void setCheckListener(OnTabSelectedListener listener) {
		this.checkListener = listener;
	}

	public synchronized void setCurrentIndex(int index) {
		if (titles == null)
			throw new NullPointerException("传入的选择项为空");
		if (index < 0 || index >= titles.length)
			throw new IndexOutOfBoundsException("数组越界");
		// The checks above throw on null titles or an out-of-range index; a repeat of the current
		// index returns here with no scroll and no redraw.
		if (index == currentIndex)
			return;
		updateSelection(index);
		setIndicatorVisible(index, false);
		int offset = getScrollOffset(index);
		// When moving forward, the next tab is revealed too: its whole width if it is hidden past
		// the right edge, otherwise only its cut-off part. Example: offset 100, a next tab 200
		// wide and nextoff 150 give a total of 250.
		if (index > currentIndex) {
			int next = index + 1;
			int nextoff = getScrollOffset(next);
			View nextchild = tabContainer.getChildAt(next);
			if (nextoff > 0 && nextchild != null) {
				if (nextoff >= nextchild.getWidth()) {
					offset += nextchild.getWidth();
				} else {
					offset += nextoff;
				}
			}
		} else {
			// Moving back mirrors the forward case with the previous tab, whose offset is
			// negative. A tab hidden further left than its own width subtracts that full width.
			int last = index - 1;
			int lastoff = getScrollOffset(last);
			View lastchild = tabContainer.getChildAt(last);
			if (lastchild != null && lastoff < 0) {
				if (lastoff <= -lastchild.getWidth()) {
					offset -= lastchild.getWidth();
				} else {
					offset += lastoff;
				}
			}
		}
		// currentIndex is updated only after the branch above, because that branch compares
		// against the old value.
		currentIndex = index;
		scrollView.smoothScrollBy(offset, 0);
	}

	/**
	 * Clearing every tab first leaves at most one selected. ClFrameLayout.setSelected plays its
	 * animators only when the state actually changes.
	 */
	private void updateSelection(int index) {
		for (int i = 0; i < titles.length; i++) {
			View tab = getTabGroup(i);
			if (tab != null) {
				tab.setSelected(false);
			}
		}
		View tab = getTabGroup(index);
		if (tab != null) {
			tab.setSelected(true);
		}
	}

	private void initViews() {
		if (titles == null) {
			return;
		}
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				getResources().getDimensionPixelSize(R.dimen.cl_tab_height)));
		textColors = getResources().getColorStateList(
				R.color.selector_text_gl_normal);
		final int sidePad = DensityUtils.dp2px(10);
		// The left margin is a fifth of sidePad, with integer division; for example, 30px gives
		// 6px.
		final int offsetLeft = sidePad * 2 / 10;
		tabContainer = new LinearLayout(getContext());
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.leftMargin = offsetLeft;
		params.rightMargin = sidePad;
		tabContainer.setLayoutParams(params);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		scrollView = new HorizontalScrollView(getContext());
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Tabs sit in the LinearLayout, the LinearLayout in the scroll view, and the scroll view
		// in this frame, which getScrollOffset and getTabAt rely on.
		scrollView.addView(tabContainer);
		addView(scrollView);
		for (int i = 0; i < titles.length; i++) {
			addTab(titles[i], i);
		}
	}

	private void addTab(String label, int index) {
		// Empty labels get no tab, so the container can hold fewer tabs than there are titles; the
		// tag still records the title index.
		if (TextUtils.isEmpty(label)) {
			return;
		}
		final int sidePad = DensityUtils.dp2px(10);
		ClFrameLayout tab = new ClFrameLayout(getContext());
		// The click handler reads this tag back as the tab's index.
		tab.setTag(index);
		TextView tv = new TextView(getContext());
		tv.setText(label);
		tv.setPadding(sidePad, 0, sidePad, 0);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources()
						.getDimensionPixelSize(R.dimen.img_text_medium_size));
		tv.setTextColor(textColors);
		// The label copies the tab's selected state, so the selector colour list can follow it.
		tv.setDuplicateParentStateEnabled(true);

		LayoutParams tabParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		tabParams.gravity = Gravity.BOTTOM;
		tv.setLayoutParams(tabParams);
		tab.addView(tv);
		// A 3dp dot at the top right, gone until setIndicatorVisible shows it. It must stay the
		// second child, because getIndicator reads child 1.
		View red = new View(getContext());
		final int redWidth = DensityUtils.dp2px(3);
		LayoutParams redParams = new LayoutParams(redWidth, redWidth);
		redParams.gravity = Gravity.RIGHT;
		redParams.rightMargin = sidePad / 2;
		red.setLayoutParams(redParams);
		red.setBackgroundResource(R.drawable.cl_circle_bg);
		red.setVisibility(View.GONE);
		tab.addView(red);

		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap selects and notifies even when the tab is already current, and it never
				// scrolls, unlike setCurrentIndex.
				int index = (Integer) v.getTag();
				updateSelection(index);
				currentIndex = index;
				if (checkListener != null) {
					checkListener.onTabSelected(index);
				}
				setIndicatorVisible(index, false);
			}
		});
		tabContainer.addView(tab);
	}

	public void setIndicatorVisible(int index, boolean visible) {
		View indicator = getIndicator(index);
		if (indicator == null) {
			return;
		}
		if (visible) {
			indicator.setVisibility(View.VISIBLE);
		} else {
			indicator.setVisibility(View.GONE);
		}
	}

	/** Unselected labels are white, for a dark bar; a screen whose bar is light passes a dark colour. */
	public void setUnselectedTextColor(int color) {
		// Only stores the colour on each tab; a label changes the next time its tab is set
		// unselected.
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			((ClFrameLayout) tabContainer.getChildAt(i)).unselectedColor = color;
		}
	}

	/**
	 * Returns null for any out-of-range index, which getIndicator and getTabGroup rely on.
	 */
	public View getTabAt(int index) {
		if (index >= 0 && index < tabContainer.getChildCount()) {
			return tabContainer.getChildAt(index);
		}
		return null;
	}

	/**
	 * Tab frame that recolours its label on every selection call and plays a scale-up or
	 * scale-down animation when the selected state flips.
	 */
	static class ClFrameLayout extends FrameLayout {

		AnimatorSet unselectAnimator;
		AnimatorSet selectAnimator;
		int unselectedColor;

		public ClFrameLayout(Context context) {
			this(context, null);
		}

		public ClFrameLayout(Context context, AttributeSet attrs) {
			this(context, attrs, -1);
		}

		public ClFrameLayout(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			// Default colour for unselected labels, used until setUnselectedTextColor replaces it.
			unselectedColor = getResources().getColor(R.color.abc_primary_text_disable_only_material_dark);
			initAnimators();
		}

		private void initAnimators() {
			ObjectAnimator selectAnimStretch = ObjectAnimator
					.ofPropertyValuesHolder(this,
							PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f),
							PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f));
			ObjectAnimator selectAnimShrink = ObjectAnimator
					.ofPropertyValuesHolder(this,
							PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1f),
							PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1f));
			
			ObjectAnimator selectAnimColorFade = ObjectAnimator.ofInt(this,
					"textColor", new int[] { Color.parseColor("#59c3f3"), Color.parseColor("#18ABFA") });
			// ArgbEvaluator blends the alpha, red, green and blue channels separately instead of
			// treating the colour as a plain int.
			selectAnimColorFade.setEvaluator(new ArgbEvaluator());
			ObjectAnimator unselectAnimColorBack = ObjectAnimator.ofInt(this,
					"textColor", new int[] { Color.parseColor("#18ABFA"), Color.parseColor("#59c3f3") });
			unselectAnimColorBack.setEvaluator(new ArgbEvaluator());

			// Each set plays its scale and colour animators together over one second.
			selectAnimator = new AnimatorSet();
			selectAnimator.playTogether(selectAnimStretch, selectAnimColorFade);
			selectAnimator.setDuration(1000);
			unselectAnimator = new AnimatorSet();
			unselectAnimator.playTogether(selectAnimShrink, unselectAnimColorBack);
			unselectAnimator.setDuration(1000);

		}

		@Override
		public void setSelected(boolean selected) {
			setLabelColor(selected ? getResources().getColor(R.color.db_text) : unselectedColor);
			
			// super.setSelected runs last, so isSelected still reports the old state here and each
			// animator starts only on a real change.
			if (selected) {
				if (selectAnimator != null && !isSelected()) {
					selectAnimator.start();
				}
			} else {
				if (unselectAnimator != null && isSelected()) {
					unselectAnimator.start();
				}
			}
			super.setSelected(selected);
		}

		public void setLabelColor(int color) {
			// The label is child 0, as addTab adds it before the dot.
			TextView textView = (TextView) getChildAt(0);
			textView.setTextColor(color);
		}
	}
}
