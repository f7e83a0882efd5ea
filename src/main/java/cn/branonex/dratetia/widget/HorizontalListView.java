/*
 * Lays out an adapter's views in one horizontal row and moves them sideways by changing one shared
 * scroll offset. Adapter changes reach fillRows through the data-set observer, which rebuilds
 * every child and asks for a new measure and layout. onMeasure sizes each child, and onLayout
 * places the children left to right starting at minus the offset. The touch methods change that
 * offset and request layout again. A press counts as a drag once it moves past the touch slop; a
 * press released before then is a tap on the child under it.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's rows out left to right, each at its own measured size, and
 * scrolls them sideways by drag; a tap on a row goes to the item click listener. It is made for
 * short rows (a message's photos), so every row is made at once.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels the row is shifted left; onLayout and the move handler keep it between 0 and content
     * width minus view width.
     */
    private int scrollOffset;
    private float downX;
    /**
     * X of the last move seen; each move scrolls by the distance since this point, not since
     * downX.
     */
    private float lastX;
    /**
     * Set once the gesture passes the slop; it decides both interception and whether ACTION_UP
     * counts as a tap.
     */
    private boolean dragging;
    private final int touchSlop;

    /**
     * A change and an invalidation both rebuild all rows from the adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }

        @Override
        public void onInvalidated() {
            fillRows();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the previous adapter so its changes stop rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRows();
    }

    private void fillRows() {
        // Old rows are dropped, and getView gets null as the recycled view, so each row is built
        // new.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, this);
                LayoutParams params = row.getLayoutParams();
                // Rows with no layout params get wrap-content ones for onMeasure to read; true
                // stops each add from requesting a layout, and one request follows the loop.
                addViewInLayout(row, -1, params != null ? params
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A child with a fixed height gets it exactly; any other child may be up to this view's
        // height.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Wrap or match widths are measured with no limit, so rows keep their natural width
            // and may run past the edge.
            int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : childHeightSpec;
            child.measure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Clamps again because rows or width may have changed since the last drag. Example:
        // content 900, view 400, offset 700 becomes 500.
        scrollOffset = Math.min(scrollOffset, Math.max(0, contentWidth() - getWidth()));
        int x = -scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private int contentWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records the gesture start here too, because onTouchEvent never sees the DOWN when a
        // child takes it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
        }
        // True takes the rest of the gesture from the child, so the move becomes a scroll.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    int max = Math.max(0, contentWidth() - getWidth());
                    // Example: lastX 300, finger now at 250, offset 100 becomes 150, capped at
                    // max.
                    scrollOffset = Math.max(0, Math.min(max, scrollOffset + (int) (lastX - ev.getX())));
                    requestLayout();
                }
                // Updated on moves inside the slop too, so the first scroll step is only the
                // distance since the last move.
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        // Child bounds already include the scroll shift, so the touch x compares
                        // directly; a tap past the last row does nothing.
                        if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()) {
                            performItemClick(child, i, adapter.getItemId(i));
                            break;
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
