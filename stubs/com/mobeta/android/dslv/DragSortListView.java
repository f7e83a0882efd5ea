package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Stand-in for the drag-sort list of the DragSortListView library (not served): a list whose rows
 * are moved by a long press and a drag (the drop listener gets the row's old and new position) and
 * taken off by a sideways fling of more than half the list's width (the remove listener gets the
 * row). While a row is dragged near the top or bottom edge the list scrolls at the speed that the
 * scroll profile gives for how far into the edge band the finger is.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    public interface DragScrollProfile {
        float getSpeed(float w, long t);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    private DragScrollProfile scrollProfile;
    private int dragFrom = INVALID_POSITION;
    private int touchRow = INVALID_POSITION;
    private float downX;
    private long dragStart;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                dragFrom = position - getHeaderViewsCount();
                dragStart = System.currentTimeMillis();
                return dropListener != null;
            }
        });
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void setDragScrollProfile(DragScrollProfile profile) {
        scrollProfile = profile;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int row = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                touchRow = row == INVALID_POSITION ? INVALID_POSITION : row - getHeaderViewsCount();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragFrom != INVALID_POSITION && scrollProfile != null && getHeight() > 0) {
                    float band = getHeight() / 4f;
                    float w = ev.getY() < band ? 1 - ev.getY() / band
                            : ev.getY() > getHeight() - band ? 1 - (getHeight() - ev.getY()) / band : 0;
                    if (w > 0) {
                        int dy = (int) scrollProfile.getSpeed(w, System.currentTimeMillis() - dragStart);
                        smoothScrollBy(ev.getY() < band ? -dy : dy, 0);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragFrom != INVALID_POSITION) {
                    int to = row == INVALID_POSITION ? getCount() - getHeaderViewsCount() - getFooterViewsCount() - 1
                            : row - getHeaderViewsCount();
                    int from = dragFrom;
                    dragFrom = INVALID_POSITION;
                    if (dropListener != null && to >= 0 && to != from) {
                        dropListener.drop(from, to);
                    }
                    return true;
                }
                if (removeListener != null && touchRow >= 0 && getWidth() > 0
                        && Math.abs(ev.getX() - downX) > getWidth() / 2f) {
                    int which = touchRow;
                    touchRow = INVALID_POSITION;
                    removeListener.remove(which);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragFrom = INVALID_POSITION;
                touchRow = INVALID_POSITION;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
