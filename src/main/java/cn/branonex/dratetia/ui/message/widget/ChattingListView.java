/*
 * ListView that tracks its own scroll position and, when scrolling settles, tells a ScrollCallback
 * that it has reached the top or the bottom. Each of these reports is gated by its own enable
 * flag, and both flags start true.
 */
package cn.branonex.dratetia.ui.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class ChattingListView extends ListView implements
		AbsListView.OnScrollListener {
	private ScrollCallback callBack;
	private boolean reachedTop;
	private boolean reachedBottom;

	private boolean uploadEnabled = true;
	private boolean downloadEnabled = true;

	public ChattingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChattingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Counts as bottom when at most one item is off-screen below: with 20 items, first 10 and
		// 9 visible, 19 >= 19.
		boolean loadMore = totalItemCount > 0
				&& (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
		reachedBottom = loadMore;
		// Top means item 0 is at least partly visible; an empty list is neither top nor bottom.
		reachedTop = totalItemCount > 0 && firstVisibleItem == 0;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (callBack != null) {
			callBack.onScrollChanged(view, scrollState);
		}
		// Edge callbacks fire only on settling to idle, using the flags from the last onScroll.
		if (scrollState == SCROLL_STATE_IDLE && reachedBottom) {
			if (callBack != null && downloadEnabled) {
				callBack.onReachBottom();
			}
		}
		if (scrollState == SCROLL_STATE_IDLE && reachedTop) {
			if (callBack != null && uploadEnabled) { // 上拉加载更多聊天记录
				callBack.onReachTop();
			}
		}
	}

	public void setCallBackListener(ScrollCallback scrollCallback) {
		this.callBack = scrollCallback;
	}

	/**
	 * The defaults for onReachTop and onScrollChanged throw, so a callback set here must override
	 * both; onScrollChanged runs on every state change.
	 */
	public static class ScrollCallback {
		public void onReachBottom() {
		}

		public void onReachTop() {
			throw new NullPointerException();
		}

		public void onScrollChanged(AbsListView absListView, int scrollState) {
			throw new NullPointerException();
		}
	}

	public void setEnableDownLoad(boolean enabled) {
		downloadEnabled = enabled;
	}

	public void setEnableUpLoad(boolean enabled) {
		uploadEnabled = enabled;
	}
}
