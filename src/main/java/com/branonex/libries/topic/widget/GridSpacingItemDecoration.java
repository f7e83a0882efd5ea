/*
 * Spaces grid items: each item gets spacing on its left and bottom, last-column items also on
 * their right, and first-row items also on top, so outer edges and the gaps between cells each get
 * one spacing. The span count comes from a GridLayoutManager or StaggeredGridLayoutManager and is
 * -1 for any other layout manager.
 */
package com.branonex.libries.topic.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    private int getSpanCount5(RecyclerView parent) {
        int sapnCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            sapnCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            sapnCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return sapnCount;
    }

    private boolean isLastColumn(int pos, int spanCount) {
        return (pos % spanCount) == spanCount - 1;
    }

    private boolean isFirstRow(int pos, int spanCount) {
        return pos < spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Column and row are derived from the layout position alone, which assumes every item
        // occupies one span.
        int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();
        int spanCount = getSpanCount5(parent);
        // With 7 spans, position 6 gets left and right spacing and position 3 only left; positions
        // 0 to 6 also get top spacing, while position 7 starts a row with none.
        if (isLastColumn(position, spanCount)) {
            outRect.set(spacing, 0, spacing, spacing);
        } else {
            outRect.set(spacing, 0, 0, spacing);
        }
        if (isFirstRow(position, spanCount)) {
            outRect.top = spacing;
        } else {
            outRect.top = 0;
        }
    }
}
