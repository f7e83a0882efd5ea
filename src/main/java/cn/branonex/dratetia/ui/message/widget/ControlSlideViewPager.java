/*
 * ViewPager whose swipe paging stays off until setSlidable(true); while off, touches are neither
 * intercepted nor consumed, so they reach the page's children.
 */
package cn.branonex.dratetia.ui.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可控制是否左右滑动的 viewpager
 */
public class ControlSlideViewPager extends ViewPager {

	/**
	 * Defaults to false, so a new pager cannot be swiped.
	 */
	private boolean slidable;

	public ControlSlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (slidable) {
			return super.onInterceptTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (slidable) {
			return super.onTouchEvent(event);
		}
		return false;
	}

	public void setSlidable(boolean slidable) {
		this.slidable = slidable;
	}

}
