/*
 * A ViewPager that setDrag(true) can freeze. While locked it ignores touch events and drops all
 * scrollTo calls, so the pages stay where they are until it is unlocked.
 */
package cn.branonex.dratetia.ui.chelunhui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ChelunhuiViewPager extends ViewPager {

    private boolean locked;

    public ChelunhuiViewPager(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
	if (locked) {
	    return false;
	}
	return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
	if (!locked) {
	    super.scrollTo(x, y);
	}
    }

    public void setDrag(boolean lock) {
	this.locked = lock;
    }

}
