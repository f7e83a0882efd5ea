/*
 * Forwards pointer lookups directly to MotionEvent's index-based methods; MotionEventCompat's
 * EclairImpl calls these, while its LegacyImpl does not.
 */
package cn.branonex.dratetia.widget.pullToRefresh.base;

import android.view.MotionEvent;

class MotionEventDelegate {

    public static int findPointerIndex(MotionEvent event, int pointerId) {
        return event.findPointerIndex(pointerId);
    }

    public static int getPointerId(MotionEvent event, int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
