/*
 * A scroll view that turns touches inside the drag table region into item gestures and leaves
 * other touches to normal scrolling. A down posts a press callback at once and a drag-start
 * callback after a delay. Moving far enough, lifting or cancelling removes whatever is still
 * pending and fires the release callback. Drag mode, set by the delayed callback or by setDrag,
 * makes moves and the final up return false instead of scrolling. Events handed to listeners are
 * copies taken with MotionEvent.obtain, since the callbacks run after the dispatch.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.drag;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dratetia.libraries.clcommunity.R;
import cn.branonex.dratetia.ui.profile.widget.ScrollListenerScrollView;

public class DragScrollView extends ScrollListenerScrollView {
    private OnItemClickListener clickListener;
    private OnItemPressListener pressListener;
    private boolean dragEnabled = false;
    private OnStartDragListener startDragListener;
    private OnDragUpListener upListener;
    private Handler handler = new Handler();
    private int downX;
    private int downY;
    private long downTime;
    /**
     * Decided once per gesture on the down and kept for all of that gesture's later events.
     */
    private boolean inDragArea;

    public DragScrollView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View headView = findViewById(R.id.dragTableLayout_parent);
            View tableLayout = findViewById(R.id.dragTableLayout);
            // Converts the touch to content coordinates by adding the scroll offset, and brings
            // the table's bounds into the same space by adding its parent's top. The touch counts
            // when it lies between the table's top and bottom, inclusive.
            inDragArea = !(event.getY() + getScrollY() < (tableLayout.getTop() + headView.getTop())) && !(event.getY() + getScrollY() > (tableLayout.getBottom() + headView.getTop()));
        }

        if (!inDragArea) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = (int) event.getX();
                downY = (int) event.getY();
                // Posted rather than called, so the press is reported after this dispatch returns.
                handler.post(new Runnable() {
                    MotionEvent downEvent = MotionEvent.obtain(event);

                    @Override
                    public void run() {
                        if (pressListener != null) {
                            pressListener.onItemPress(downEvent);
                        }
                    }
                });

                // A press held for 800 ms starts dragging.
                handler.postDelayed(new Runnable() {
                    MotionEvent downEvent = MotionEvent.obtain(event);

                    @Override
                    public void run() {
                        dragEnabled = true;
                        if (startDragListener != null) {
                            startDragListener.onStartDrag(downEvent);
                        }
                    }
                }, 800);
                break;
            case MotionEvent.ACTION_MOVE:
                int nowX = (int) event.getX();
                int nowY = (int) event.getY();

                // More than 10 px on either axis ends the gesture as a press. This clears every
                // pending callback on the handler, including a drag start that has not fired, and
                // fires the release callback on each such move.
                if (Math.abs(nowX - downX) > 10 || Math.abs(nowY - downY) > 10) {
                    handler.removeCallbacksAndMessages(null);
                    if (upListener != null) {
                        upListener.onDragUp();
                    }
                }

                // Returning false while dragging keeps the ScrollView from scrolling.
                if (dragEnabled) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Lifting before 800 ms cancels the drag start.
                handler.removeCallbacksAndMessages(null);
                if (upListener != null) {
                    upListener.onDragUp();
                }

                // A short touch without movement counts as a click.
                long nowTime = System.currentTimeMillis();
                // For example, lifting 150 ms after the down and 4 px away fires a click; 250 ms
                // or 12 px does not.
                if (nowTime - downTime < 200) {
                    if (Math.abs(downX - event.getX()) < 10 && Math.abs(downY - event.getY()) < 10) {
                        handler.post(new Runnable() {
                            MotionEvent downEvent = MotionEvent.obtain(event);

                            @Override
                            public void run() {
                                if (clickListener != null) {
                                    clickListener.onItemClick(downEvent);
                                }
                            }
                        });
                    }
                }
                // Ends drag mode so the next gesture does not start in it.
                if (dragEnabled) {
                    dragEnabled = false;
                    return false;
                }
                super.onTouchEvent(event);
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The fragment uses this to leave drag mode when no draggable item lies under the long press.
     */
    public void setDrag(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setPressListener(OnItemPressListener pressListener) {
        this.pressListener = pressListener;
    }

    public void setStartDragListener(OnStartDragListener startDragListener) {
        this.startDragListener = startDragListener;
    }

    public void setUpListener(OnDragUpListener upListener) {
        this.upListener = upListener;
    }

    public interface OnItemClickListener {
        void onItemClick(MotionEvent event);
    }

    public interface OnItemPressListener {
        void onItemPress(MotionEvent event);
    }

    public interface OnStartDragListener {
        void onStartDrag(MotionEvent event);
    }

    public interface OnDragUpListener {
        void onDragUp();
    }
}
