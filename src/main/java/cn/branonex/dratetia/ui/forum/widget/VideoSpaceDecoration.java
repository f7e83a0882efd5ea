/*
 * Splits each gap between the right inset of a cell and the left inset of its neighbour by column
 * index. The column count comes from a GridLayoutManager, or is one otherwise, and rows after the
 * first get space on top.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Even gaps (setSpace, in pixels) between the cells of a video grid, none at the outer edges. */
public class VideoSpaceDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public VideoSpaceDecoration(Context context) {
    }

    public VideoSpaceDecoration setSpace(int space) {
        this.space = space;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int columns = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        if (position < 0) {
            return;
        }
        int column = position % columns;
        // With space 30 over 3 columns, the left/right insets are 0/20, 10/10 and 20/0, so
        // neighbours add up to 30 and the outer edges get 0.
        outRect.left = column * space / columns;
        outRect.right = space - (column + 1) * space / columns;
        outRect.top = position >= columns ? space : 0;
    }
}
