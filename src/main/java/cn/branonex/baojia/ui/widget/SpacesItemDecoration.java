/*
 * Splits one horizontal gap across a grid's columns so every pair of neighbouring items is exactly
 * space apart and the outer edges get none, and puts the bottom gap under every item; any layout
 * that is not a GridLayoutManager counts as one column.
 */
package cn.branonex.baojia.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps in a grid: space between the columns and bottom space (in px) under every row.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int bottom;

    public SpacesItemDecoration(int space, int bottom) {
        this.space = space;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // A view with no adapter position (negative, as while it is being removed) is laid out as
        // column 0.
        int column = position < 0 ? 0 : position % spanCount;
        // With 3 columns and space 30: column 0 gets left 0 and right 20, column 1 gets 10 and 10,
        // column 2 gets 20 and 0, so each inner gap is 20+10=30.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        outRect.top = 0;
        outRect.bottom = bottom;
    }
}
