/*
 * Positions its first child vertically to track the scroll of a PullRefreshListView and stretches
 * it by a pull-down amount, acting as a moving background. onMeasure sizes this view to the
 * child's measured height plus pullDownTop. onLayout reads the list's item top for its first
 * visible position and places the child by that offset, clamped so it never rises past topOffset
 * minus maxHeight, minus pullDownTop when pulling.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

import com.dratetia.support.clutils.utils.Logger;

public class CustomScrollBgView extends LinearLayout {
	/**
	 * scrollOffset keeps its last value when no list is attached; topOffset comes from a dimension
	 * resource, and maxHeight stays 0 until setMaxHeight.
	 */
	private int scrollOffset, pullDownTop, topOffset, maxHeight;
	private PullRefreshListView listView;

	public CustomScrollBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDimens();
	}

	private void initDimens() {
		topOffset = (int) getResources().getDimension(R.dimen.community_list_scroll_offset);
	}

	public void refreshLayout(){
		requestLayout();
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (getChildCount() > 0) {
			View childView = getChildAt(0);
			if (listView != null) {
				scrollOffset =  listView.getItemTop(listView.getFirstVisiblePosition());
			}
			// When scrollOffset is positive and pullDownTop is not, neither branch lays out the
			// child, so it keeps the position super.onLayout gave it.
			if (scrollOffset > 0 || pullDownTop > 0) {
				if (pullDownTop > 0) {
					if (scrollOffset > 0) {
						// Pulled down with a positive offset, the child is pinned to the top and
						// grows by both amounts.
						childView.layout(childView.getLeft(), 0,
								childView.getMeasuredWidth(),
								childView.getMeasuredHeight() + scrollOffset
										+ pullDownTop);
					} else {
						// Example: topOffset 100, maxHeight 400 and pullDownTop 50 give a floor of
						// -350, so an offset of -500 becomes -350.
						if (scrollOffset <= topOffset - maxHeight - pullDownTop) {
							scrollOffset = topOffset - maxHeight - pullDownTop;
						}
						childView.layout(childView.getLeft(), scrollOffset,
								childView.getMeasuredWidth(),
								childView.getMeasuredHeight()
										+ scrollOffset + pullDownTop);
					}
					Logger.d("高度"+ childView.getMeasuredHeight()+scrollOffset+pullDownTop);
				}
			} else {
				// Same floor without pull-down: topOffset 100 and maxHeight 400 clamp an offset of
				// -500 to -300.
				if (scrollOffset <= topOffset - maxHeight) {
					scrollOffset = topOffset - maxHeight;
				}
				Logger.d("onLayout"+scrollOffset);
				childView.layout(childView.getLeft(), scrollOffset,
						childView.getMeasuredWidth(),
						childView.getMeasuredHeight() + scrollOffset);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() > 0) {
			View childView = getChildAt(0);
			// Makes this view exactly as tall as the child plus pullDownTop, giving the stretched
			// child room inside it.
			final int w = MeasureSpec.makeMeasureSpec(
					childView.getMeasuredWidth(), MeasureSpec.EXACTLY);
			final int h = MeasureSpec.makeMeasureSpec(
					childView.getMeasuredHeight() +pullDownTop, MeasureSpec.EXACTLY);
			setMeasuredDimension(w, h);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	/**
	 * Triggers a relayout at once, unlike setMaxHeight, whose new value waits for the next layout
	 * pass.
	 */
	public void setPullDownTop(int pullDownTop) {
		this.pullDownTop = pullDownTop;
		requestLayout();
	}
	public void setPullRefreshListView(PullRefreshListView listView) {
		this.listView = listView;
	}
}
