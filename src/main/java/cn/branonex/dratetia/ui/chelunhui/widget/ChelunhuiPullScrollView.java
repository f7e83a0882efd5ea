/*
 * A vertical scroll view that hides a top section on its first layout and snaps it fully open or
 * closed when the user lets go. On first layout it reads the height of that section and scrolls
 * down by it. On touch up or cancel, scrollHandler polls the scroll position every millisecond
 * until it stops changing, then animates to contentHeight or to 0 depending on which half the
 * position is in. setAnim sets the animating flag, which makes the handler skip all snapping while
 * it is true.
 */
package cn.branonex.dratetia.ui.chelunhui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cn.branonex.dratetia.utils.objectanim.AnimObjectForChelunhui;

public class ChelunhuiPullScrollView extends ScrollView {

	private View contentChild;
	private ViewGroup contentView;
	private int contentHeight;
	private boolean animating, isInitialized;
	private GestureDetector gestureDetector;
	private Handler scrollHandler = new Handler() {
		int lastY;

		@Override
		public void handleMessage(Message msg) {
			if (!animating) {
				if (lastY == getScrollY()) {
					// Example: with contentHeight 200, a rest position of 120 snaps to 200 and 80
					// snaps to 0; positions at or beyond 200 are left alone.
					if (getScrollY() >= (contentHeight / 2) && getScrollY() < contentHeight) {
						new AnimObjectForChelunhui(getScrollY(), contentHeight, ChelunhuiPullScrollView.this).start();
					} else if (getScrollY() < (contentHeight / 2)) {
						new AnimObjectForChelunhui(getScrollY(), 0, ChelunhuiPullScrollView.this).start();
					}
				} else {
					// Still moving, so it checks again after 1 ms, keeping the current position to
					// compare against next time.
					this.sendEmptyMessageDelayed(1, 1);
					lastY = getScrollY();
				}
			}
		}
	};

	public ChelunhuiPullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new ScrollGestureListener());

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
		// Intercepts only when the detector reports a drag that is more vertical than horizontal,
		// so horizontal children keep their swipes.
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		adjustScrollPosition();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollHandler.sendEmptyMessage(1);
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setAnim(boolean anim) {
		this.animating = anim;
	}

	/**
	 * 首次布局时将滚动位置设为顶部视图的高度
	 */
	private void adjustScrollPosition() {
		if (isInitialized) {
			return;
		}
		contentView = (ViewGroup) getChildAt(0);
		// Expects a fixed hierarchy: child 1 of the content view must be a ViewGroup whose first
		// child is the section to hide.
		contentChild = ((ViewGroup) contentView.getChildAt(1)).getChildAt(0);
		contentHeight = contentChild.getHeight();
		scrollTo(0, contentHeight);
		isInitialized = true;
	}

	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return Math.abs(distanceY) > Math.abs(distanceX);
		}

	}
}
