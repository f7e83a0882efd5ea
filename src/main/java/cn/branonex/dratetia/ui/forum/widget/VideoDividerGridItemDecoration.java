/*
 * Spaces and draws dividers between the items of a RecyclerView grid, using the theme's
 * listDivider drawable. getItemOffsets reserves right and bottom space for every item, plus top
 * space for the first row and left space for the first column. It reads the span count from a Grid
 * or Staggered layout manager. onDraw then paints one line below and one line to the right of each
 * visible child, underneath the children.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class VideoDividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    /**
     * When null, gap sizes come from the divider's intrinsic dimensions.
     */
    private Integer dividerSize;

    public VideoDividerGridItemDecoration(Context context) {
        // Reads the theme's android:listDivider; its intrinsic width and height set both the gap
        // sizes and the line thickness.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Any other layout manager yields -1. Then pos % -1 is always 0 and pos < -1 never holds, so
     * every item is treated as first-column and outside the first row.
     */
    private int getSpanCount3(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The line spans the child's width from its left margin to one divider width past its
            // right edge, covering the corner where it meets the vertical line, and sits just
            // below the bottom margin.
            final int left = child.getLeft() - params.leftMargin;
            // 设置右边不留空格
            final int right = child.getRight() + params.rightMargin
                    + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            // 设置底部不留空格
            final int bottom = child.getBottom() + params.bottomMargin;
            // The vertical line starts at the child's right margin and runs from the top margin to
            // the bottom margin.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    // 这里要注意outRect 里面的top和left 要覆盖到第2个
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition,
                               RecyclerView parent) {

        // Example with spanCount 3: position 0 gets all four sides, 1 and 2 get top, right and
        // bottom, 3 gets left, right and bottom, and 4 gets only right and bottom.
        int spanCount = getSpanCount3(parent);
        if (isFirstRow(itemPosition, spanCount)) {
            // 第一行
            if (isFirstColumn(itemPosition, spanCount)) {
                // 第一个Item
                if (dividerSize == null) {
                    outRect.set(divider.getIntrinsicHeight(),
                            divider.getIntrinsicHeight(),
                            divider.getIntrinsicHeight(),
                            divider.getIntrinsicHeight());
                } else {
                    outRect.set(dividerSize, dividerSize, dividerSize, dividerSize);
                }
            } else {
                // 不是第一个Item
                if (dividerSize == null) {
                    // The rest of the first row uses intrinsic width for every side, while the
                    // first item uses intrinsic height.
                    outRect.set(0, divider.getIntrinsicWidth(),
                            divider.getIntrinsicWidth(),
                            divider.getIntrinsicWidth());
                } else {
                    outRect.set(0, dividerSize, dividerSize, dividerSize);
                }
            }
        } else {
            // 不是第一行
            if (isFirstColumn(itemPosition, spanCount)) {
                // 第一个Item
                if (dividerSize == null) {
                    outRect.set(divider.getIntrinsicHeight(), 0,
                            divider.getIntrinsicHeight(),
                            divider.getIntrinsicHeight());
                } else {
                    outRect.set(dividerSize, 0, dividerSize, dividerSize);
                }
            } else {
                // 不是第一个Item
                if (dividerSize == null) {
                    // Inner items use intrinsic width on the right and intrinsic height on the
                    // bottom.
                    outRect.set(0, 0, divider.getIntrinsicWidth(),
                            divider.getIntrinsicHeight());
                } else {
                    outRect.set(0, 0, dividerSize, dividerSize);
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Lines are painted beneath the item views; the left and top gaps of the first column and
        // row get no line.
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    /**
     * The first column is any position divisible by spanCount, and the first row is any position
     * below it; both assume each item takes exactly one cell.
     */
    private boolean isFirstColumn(int pos, int spanCount) {
        return pos % spanCount == 0;
    }

    private boolean isFirstRow(int pos, int spanCount) {
        return pos < spanCount;
    }
}
