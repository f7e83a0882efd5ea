/*
 * ScrollView that takes a touch gesture away from its children only when the gesture moves more
 * vertically than horizontally, which leaves horizontal swipes to nested views; the constructor
 * also removes the fading edge.
 */
package cn.branonex.dratetia.ui.discovery.task.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只在纵向滑动时拦截触摸事件
 */
public class CustomConfigScrollView extends ScrollView {
    private GestureDetector gestureDetector;

    public CustomConfigScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both checks must pass: ScrollView's own decision to intercept, and the detector seeing a
        // scroll that is mostly vertical.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Distances of (dx 5, dy 12) count as vertical and allow interception; (12, 5) does
            // not.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
