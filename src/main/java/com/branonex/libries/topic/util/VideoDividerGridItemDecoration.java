package com.branonex.libries.topic.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for the four-column video grids: spacing between cells and edgeSpacing at the left and
 * right edges, in pixels (the cell size is computed from the same numbers).
 */
public class VideoDividerGridItemDecoration extends RecyclerView.ItemDecoration {

    public static int spacing = 6;
    public static int itemSpacing = spacing;
    public static int edgeSpacing = 12;
    private static final int COLUMNS = 4;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % COLUMNS;
        outRect.left = column == 0 ? edgeSpacing : spacing / 2;
        outRect.right = column == COLUMNS - 1 ? edgeSpacing : spacing / 2;
        outRect.top = position < COLUMNS ? 0 : spacing;
    }
}
