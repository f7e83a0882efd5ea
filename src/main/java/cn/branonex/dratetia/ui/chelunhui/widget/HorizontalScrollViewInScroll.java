/*
 * A horizontal scroller meant to sit inside a vertical one. It intercepts a gesture only when the
 * detector reports more horizontal than vertical movement, and otherwise leaves the events to its
 * children.
 */
package cn.branonex.dratetia.ui.chelunhui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewInScroll extends HorizontalScrollView {

    private GestureDetector gestureDetector;

    public HorizontalScrollViewInScroll(Context context, AttributeSet attrs) {
	super(context, attrs);
	gestureDetector = new GestureDetector(getContext(), new GestureListener());
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
	// The base call still runs so the scroller keeps its drag tracking up to date, but its result
	// is replaced by the detector's verdict.
	super.onInterceptTouchEvent(ev);
	return gestureDetector.onTouchEvent(ev);
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	    return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	    return Math.abs(distanceX) > Math.abs(distanceY);
	}

    }

}
