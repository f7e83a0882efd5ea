package cn.branonex.dratetia.ui.chelunhui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Holds a table whose cells can be dragged: while a cell is dragged (setDrag(true)) the pages
 * around it may not take the touch to scroll, so the cell follows the finger.
 */
public class ScrollViewContainer extends FrameLayout {

    private boolean drag;

    public ScrollViewContainer(Context context) {
        super(context);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrag(boolean drag) {
        this.drag = drag;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(drag);
        }
    }

    public boolean isDrag() {
        return drag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (drag) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
