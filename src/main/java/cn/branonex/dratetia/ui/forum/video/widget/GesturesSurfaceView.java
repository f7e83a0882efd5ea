/*
 * Detects double taps on a SurfaceView by comparing each press with the one before it. Only
 * ACTION_DOWN and ACTION_POINTER_DOWN are examined; each press goes first to the listener's
 * onTouch, and two qualifying presses within 30 px on each axis and 500 ms fire onDoubleTap. Every
 * event still reaches SurfaceView's default handling.
 */
package cn.branonex.dratetia.ui.forum.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * 支持双击检测的SurfaceView
 */
public class GesturesSurfaceView extends SurfaceView{
    /**
     * Position of the pending first tap; 0,0 means none is pending, so a tap at the exact origin
     * is never stored.
     */
    int lastX , lastY ;
    long lastTapTime = 0;
    /**
     * Both start at -1, marking that no press has been seen yet.
     */
    long lastEventTime = -1;
    int lastAction = -1;
    private TouchListener touchListener;

    public GesturesSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Being clickable keeps the later events of a gesture coming to this view after the down.
        setClickable(true);
    }

    public GesturesSurfaceView(Context context) {
        this(context,null);
    }

    public GesturesSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer-index bits, so a down for any pointer compares equal.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_POINTER_DOWN ||action == MotionEvent.ACTION_DOWN) {
            if(touchListener != null){
                touchListener.onTouch(event);
            }
            // The very first press only records its time and action; it never becomes a pending
            // tap.
            if(lastEventTime == -1 || lastAction == -1){
                lastEventTime = event.getEventTime();
                lastAction = event.getAction();
                return super.onTouchEvent(event);
            }
            // A switch between a single-finger and a multi-finger press resets tracking without
            // checking for a double tap.
            if((lastAction & MotionEvent.ACTION_MASK) != action) {
                lastEventTime = event.getEventTime();
                lastAction = event.getAction();
                return super.onTouchEvent(event);
            }
            // 事件时间与上次相同时不计入双击判断
            if(lastEventTime == event.getEventTime()) {
                return super.onTouchEvent(event);
            }else {
                lastEventTime = event.getEventTime();
                lastAction = event.getAction();
            }
            int x, y;
            // With two or more pointers the second pointer's position is used.
            if(event.getPointerCount() >= 2) {
                x = (int) event.getX(1);
                y = (int) event.getY(1);
            }else {
                x = (int) event.getX();
                y = (int) event.getY();
            }


            if(lastX > 0 || lastY > 0) {

                // Example: a first tap at (100, 200) and a second at (120, 215) 300 ms later is a
                // double tap; at (140, 200) it is not.
                if(Math.abs(lastX - x) <= 30 &&
                        Math.abs(lastY - y) <= 30 &&
                        (System.currentTimeMillis() - lastTapTime) <= 500) {
                    // on double tap
                    if(touchListener != null) {
                        touchListener.onDoubleTap();
                    }
                    // Clearing the state makes a third tap start a new pair instead of firing
                    // again.
                    lastTapTime = 0;
                    lastX = 0;
                    lastY = 0;
                }else {
                    // A press too far away or too late becomes the new first tap.
                    lastTapTime = System.currentTimeMillis();
                    lastX = x;
                    lastY = y;
                }
            }else{
                lastTapTime = System.currentTimeMillis();
                lastX = x;
                lastY = y;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface TouchListener{
        void onDoubleTap();
        void onTouch(MotionEvent event);
    }
}
