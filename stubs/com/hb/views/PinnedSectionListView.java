package com.hb.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stands for the PinnedSectionListView library (com.hb.views, not served): a ListView whose adapter
 * marks some view types as section rows; the section row that the first visible item belongs to is
 * drawn pinned at the top of the list.
 */
public class PinnedSectionListView extends ListView {

    /** The adapter names the view types whose rows are section headers. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    private int pinnedPosition = -1;
    private OnScrollListener delegate;
    private boolean shadowVisible = true;

    public PinnedSectionListView(Context context) {
        super(context);
        init();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (delegate != null) delegate.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (delegate != null) delegate.onScroll(view, first, visible, total);
                updatePinned(first);
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        delegate = listener;
    }

    /** Whether the pinned row casts a shadow; this stand-in keeps the choice and draws none. */
    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    /** The position of the section row pinned for the given first visible position, or -1. */
    public int findPinnedSectionPosition(int first) {
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof PinnedSectionListAdapter)) return -1;
        PinnedSectionListAdapter sections = (PinnedSectionListAdapter) adapter;
        for (int i = Math.min(first, adapter.getCount() - 1); i >= 0; i--) {
            if (sections.isItemViewTypePinned(adapter.getItemViewType(i))) return i;
        }
        return -1;
    }

    private void updatePinned(int first) {
        int position = findPinnedSectionPosition(first);
        if (position < 0) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        if (position != pinnedPosition || pinnedView == null) {
            pinnedView = getAdapter().getView(position, pinnedView, this);
            pinnedPosition = position;
            int width = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            pinnedView.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null && getFirstVisiblePosition() != pinnedPosition) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
