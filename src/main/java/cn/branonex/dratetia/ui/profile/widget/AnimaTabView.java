/*
 * A vertical white LinearLayout that lays out text tabs in a row and tracks which tab is selected.
 * setTabTitles appends a row of equally wide TextViews, each added to tabViews, whose taps go to
 * setCurrentView. setCurrentView checks the index, recolors the old and new tabs, and moves the
 * indicator view. The indicator's tag stores the last index it was moved to, so it can animate
 * from there.
 */
package cn.branonex.dratetia.ui.profile.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class AnimaTabView extends LinearLayout {
	private View indicatorView;
	private int indicatorWidth;
	private List<TextView> tabViews;
	private IndexListener indexListener;

	public AnimaTabView(Context context) {
		this(context, null);
	}

	public AnimaTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// 3dp converted to pixels for this context's density.
		indicatorWidth = DensityUtils.dip2px(getContext(), 3.0F);
		tabViews = new ArrayList<TextView>();
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(0xFFFFFFFF);
	}

	private TextView currentSelectView;

	public void setCurrentSelectView(TextView currentSelectView) {
		// 切换之前一项变灰色
		if(this.currentSelectView != null){
			this.currentSelectView.setTextColor(0xFF535353);
		}
		this.currentSelectView = currentSelectView;
		// 当前项变蓝色
		this.currentSelectView.setTextColor(getResources().getColor(
				R.color.forum_dan_blue));
	}

	public void moveIndicatorTo(int index) {
		if (indicatorView != null) {
			// The tag holds the index from the previous move. Null means the indicator has never
			// been placed.
			Integer tag = (Integer) indicatorView.getTag();
			if (tag != null && getVisibility() == View.VISIBLE) {
				if (index == tag) {
					return;
				}
				int width = indicatorView.getWidth();
				// A tab's x is 2 × index × width + width / 2. For example, with a 40px indicator,
				// index 2 sits at 160 + 20 = 180.
				float curX = (tag * width + tag * width) + width * 0.5f;
				final float toX = (index * width + index * width) + width * 0.5f;
				// Animates over 300ms, but only when a previous index exists and this view is
				// visible.
				ObjectAnimator.ofFloat(indicatorView, "x", curX,
						toX).setDuration(300).start();
			} else {
				// With no previous index, or while hidden, the indicator jumps straight to place.
				// It uses the width from its layout params, because getWidth may not be measured
				// yet.
				ViewGroup.LayoutParams layoutParams = indicatorView
						.getLayoutParams();
				int width = layoutParams == null ? 0 : layoutParams.width;
				indicatorView.setX((index * width + index * width) + width * 0.5f);
			}
			indicatorView.setTag(index);
		}
	}

	/**
	 * 移动到某个位置
	 */
	public void setCurrentView(int position){
		// Valid indexes run from 0 to tabViews.size() - 1; anything else throws instead of being
		// clamped.
		if (position >= 0 && position <= tabViews.size() - 1) {
			setCurrentSelectView(tabViews.get(position));
			moveIndicatorTo(position);
		} else {
			throw new IndexOutOfBoundsException("越界");
		}
	}
	/** One tab a title, side by side in a row; a tap selects it. */
	public void setTabTitles(String... titles) {
		// Each call appends one more row, and tabViews keeps growing, so later calls number their
		// tabs after earlier ones.
		LinearLayout row = new LinearLayout(getContext());
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(android.view.Gravity.CENTER);
			tab.setTextColor(0xFF535353);
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentView(index);
				}
			});
			tabViews.add(tab);
			// Zero width with weight 1 splits the row evenly among the tabs.
			row.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		addView(row);
	}

	public TextView getTabView(int index) {
		// An out-of-range index throws from the list.
		return tabViews.get(index);
	}

	public IndexListener getIndexListener() {
		return indexListener;
	}

	public void setIndexListener(IndexListener indexListener) {
		this.indexListener = indexListener;
	}

	public interface IndexListener {
		
	}

}
