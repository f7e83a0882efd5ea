package com.timehop.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands for sticky-headers-recyclerview's decoration (the library isn't served): it leaves room above
 * the first row of each header id and draws that header there; the header of the top row sticks to
 * the top until the next header pushes it away.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter adapter;
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    /** Forgets the headers made so far, so they are made and bound again. */
    public void invalidateHeaders() {
        headers.clear();
    }

    private boolean startsSection(int position) {
        long id = adapter.getHeaderId(position);
        if (id < 0) return false;
        return position == 0 || adapter.getHeaderId(position - 1) != id;
    }

    @SuppressWarnings("unchecked")
    View getHeaderView(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(ViewGroup.getChildMeasureSpec(width, parent.getPaddingLeft() + parent.getPaddingRight(),
                    header.getLayoutParams().width), height);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, holder);
        }
        return holder.itemView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsSection(position)) {
            // Room is always left above the row, because this stub reads neither orientation nor
            // reverse layout; the library takes both from the layout manager and can place headers
            // beside or below rows.
            outRect.set(0, getHeaderView(parent, position).getHeight(), 0, 0);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        long drawnTop = Long.MIN_VALUE;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0) continue;
            boolean top = i == 0;
            if (!top && !startsSection(position)) continue;
            if (top && adapter.getHeaderId(position) == drawnTop) continue;
            View header = getHeaderView(parent, position);
            int y = Math.max(top ? parent.getPaddingTop() : 0, child.getTop() - header.getHeight());
            if (top) {
                drawnTop = adapter.getHeaderId(position);
                // The next section's header pushes this one up.
                for (int j = 1; j < parent.getChildCount(); j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && startsSection(nextPosition)
                            && adapter.getHeaderId(nextPosition) != drawnTop) {
                        int nextTop = next.getTop() - getHeaderView(parent, nextPosition).getHeight();
                        y = Math.min(y, nextTop - header.getHeight());
                        break;
                    }
                }
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), y);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
