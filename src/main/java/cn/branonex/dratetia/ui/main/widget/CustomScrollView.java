/*
 * Makes a vertical ScrollView snap when the finger is lifted. A GestureDetector fed from
 * onTouchEvent records the latest drag direction and whether the last fling went past a speed
 * limit, and calls the show listener whenever the finger drags upward. On ACTION_UP the scroll
 * offset is compared with the offset saved at touch down. A long move or a fast fling jumps to the
 * top or bottom, and a short move is undone.
 */
package cn.branonex.dratetia.ui.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    /**
     * Saved in onInterceptTouchEvent on each primary down, so it is the scroll offset at which the
     * current gesture began.
     */
    private float downScrollY;

    public interface OnShowListener {
        void onShow();
    }
    private OnShowListener listener;
    public OnShowListener getListener() {
        return listener;
    }
    GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.v("velocityY", velocityY + "");
            // Threshold is in pixels per second. The flag is cleared when a new gesture starts.
            fastFling = Math.abs(velocityY) > 1500 ? true : false;
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.v("distanceY", distanceY + "");
            // A positive distanceY means the finger moved up and the content is moving toward the
            // bottom, and onShow fires on each such scroll event.
            if (distanceY > 0) {
                scrollOrientation = 1;
                if (listener != null) listener.onShow();
            } else {
                scrollOrientation = -1;
            }

            Log.v("scrollOrientation", scrollOrientation + "");
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes the detector treat the gesture as started, which is required
            // before it reports later scroll and fling events.
            return true;
        }
    };
    private GestureDetector gestureDetector;
    private boolean fastFling = false;
    //1 滑向底部 -1 滑向顶部
    private int scrollOrientation;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, gestureListener);
    }


    //ACTION_DOWN 是 0，ACTION_UP 是 1
    //这里用这行代码来处理双指操作
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == 0) {
            downScrollY = getScrollY();
            fastFling = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        //针对快速滑动
        if (gestureDetector.onTouchEvent(ev)) return true;
        switch (action) {
            case MotionEvent.ACTION_UP:
                Log.v("action_up", "action_Up");
                Log.v("y", ev.getY() + "");
                // For example, with a down offset of 200 and an up offset of 380, delta is 180,
                // which exceeds 150 and snaps; an up offset of 280 gives 80, and scrolling by -80
                // returns to 200.
                final float delta = getScrollY() - downScrollY;
                Log.v("mLastY", downScrollY + "");
                // Requires one child, whose full height is used as the target for the downward
                // snap.
                final int contentHeight = getChildAt(0).getMeasuredHeight();
                Log.v("delta", delta + "");
                // A zero delta, as with a tap, falls through to ScrollView's normal handling.
                if (delta != 0) {
                    if (Math.abs(delta) > 150 || fastFling) {//快速惯性滑


                        if (scrollOrientation == 1) {
                            smoothScrollTo(0, contentHeight);
                        } else {
                            smoothScrollTo(0, 0);
                        }

                        return true;

                    }
                    smoothScrollBy(0, -(int) delta);
                    return true;
                }

        }

        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            // Exceptions from ScrollView's handling are swallowed, and the event is reported as
            // not consumed.
            return false;
        }

    }


    @Override
    public void setScrollY(int y) {
        // Goes through scrollTo, so the horizontal offset is also reset to 0.
        scrollTo(0, y);
    }

    public void setListener(OnShowListener listener) {
        this.listener = listener;
    }
}
