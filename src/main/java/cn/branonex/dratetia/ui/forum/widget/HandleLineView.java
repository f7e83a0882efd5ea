/*
 * A LinearLayout that can take every touch event from its children: while interceptEnabled is
 * true, onInterceptTouchEvent returns true, so the events go to this layout's own handling.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class HandleLineView extends LinearLayout{
	public HandleLineView(Context context) {
		this(context, null);
	}

	public HandleLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean interceptEnabled;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When the flag is false, the default LinearLayout interception decides.
		return (interceptEnabled) ? interceptEnabled: super
				.onInterceptTouchEvent(ev);
	}
	
	/**
	 * 是否拦截事件，影响事件传递
	 * @param canClick
	 */
	public void setInterceptEnable(boolean canClick) {
		this.interceptEnabled = canClick;
	}

	/** Shows or hides one of its rows. */
	public void setChildVisibility(android.view.View child, int visibility) {
		// Sets visibility on the passed view itself; the view need not be a child of this layout.
		child.setVisibility(visibility);
	}
}
