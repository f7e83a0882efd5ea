/*
 * A ViewPager whose swiping can be switched off: while pagingEnabled is false, both touch hooks
 * return false, so the pager neither intercepts nor consumes touches.
 */
package cn.branonex.dratetia.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ScrollViewPager extends ViewPager {
	private boolean pagingEnabled;

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.pagingEnabled = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (this.pagingEnabled) {
			return super.onInterceptTouchEvent(event);
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.pagingEnabled) {
			return super.onTouchEvent(event);
		}

		return false;
	}

	/**
	 * The constructor sets this to true. It gates only touch handling, so setCurrentItem still
	 * changes pages.
	 */
	public void setPagingEnabled(boolean b) {
		this.pagingEnabled = b;
	}
}
