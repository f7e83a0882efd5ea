/*
 * Adds no behavior to PtrFrameLayout and offers only constructors that take an AttributeSet, so
 * creating it in code needs one.
 */
package cn.branonex.dratetia.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class NoScrollPtrRefresh extends PtrFrameLayout {

	public NoScrollPtrRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollPtrRefresh(Context context, AttributeSet attrs,
                              int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

}
