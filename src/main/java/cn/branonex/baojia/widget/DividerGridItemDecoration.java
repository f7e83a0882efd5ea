/*
 * Grid divider decoration that reserves space to the right of and below items and paints the
 * theme's list divider into that space. getItemOffsets gets the span count from getSpanCount2 and
 * the adapter's item count, then asks isLastRow and then isLastColumn which sides get space.
 * onDraw paints, for each attached child, a strip under it and a strip to its right, sized by the
 * divider's intrinsic width and height. Only GridLayoutManager and StaggeredGridLayoutManager are
 * recognised; with any other manager the span count is -1 and every item gets both offsets.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read from the theme in the constructor; its intrinsic width and height are the default
     * spacing and the painted strip sizes.
     */
    private Drawable divider;

    /**
     * Optional override for both offsets. While it is null, getItemOffsets uses the divider's
     * intrinsic size; drawing always uses the intrinsic size.
     */
    private Integer dividerSize;

    public DividerGridItemDecoration(Context context) {
        // Pulls android:listDivider from the context's theme; the TypedArray is recycled once the
        // drawable is taken.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    private int getSpanCount2(RecyclerView parent) {
        // -1 marks a manager that is neither grid kind; the last-row and last-column checks return
        // false for it.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * Rounds the count down to whole rows, leaving out a full last row for GridLayoutManager;
     * positions at or past that are in the last row. Example:
     * 10 items, 3 spans gives 9, so only position 9 counts. In a horizontal staggered grid rows
     * and columns swap, so the last slot of each span group counts.
     */
    private boolean isLastRow(RecyclerView parent, int itemPos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // When the count fills whole rows, one full row is removed: 9 items with 3 spans gives
            // 9 - 3 = 6, so positions 6 to 8 are last.
            childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
            if (itemPos >= childCount) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // Nothing extra is removed here: 9 items with 3 spans gives 9, so no position
                // counts, while 10 gives 9, so only position 9 counts.
                childCount = childCount - childCount % spanCount;
                if (itemPos >= childCount) {
                    return true;
                }
            } else {
                if ((itemPos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // The strip sits below the child's bottom margin and extends past its right margin by
            // the divider width, covering the corner where the right-hand strip ends.
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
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
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;

            final int right = child.getRight() + params.rightMargin;
            // left holds the strip's far edge, the right margin edge plus the divider width;
            // setBounds takes right and left as the strip's left and right.
            final int left = right + divider.getIntrinsicWidth();
            divider.setBounds(right, top, left, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getSpanCount2(parent);
        // The adapter's total count, not the attached child count, so the row tests work on
        // adapter positions; the adapter must be set.
        int childCount = parent.getAdapter().getItemCount();
        // An item in the last row gets only right space. An item that is also in the last column
        // still takes this branch.
        if (isLastRow(parent, itemPosition, spanCount, childCount)) {
            //如果是最后一行，则不需要绘制底部
            if (dividerSize == null) {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            } else {
                outRect.set(0, 0, dividerSize, 0);
            }

        } else if (isLastColumn(parent, itemPosition, spanCount, childCount)) {
            //如果是最后一列，则不需要绘制右边
            if (dividerSize == null) {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, 0, dividerSize);
            }
        } else {
            if (dividerSize == null) {
                outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, dividerSize, dividerSize);
            }
        }
    }


    private boolean isLastColumn(RecyclerView parent, int itemPos, int spanCount,
                                 int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Every spanCount-th position ends a row: with 3 spans, positions 2, 5, 8 and so on.
            if ((itemPos + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((itemPos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                // A horizontal staggered grid fills columns, so its last column uses the same
                // rounding as the vertical last-row test.
                childCount = childCount - childCount % spanCount;

                if (itemPos >= childCount) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Both passes walk only the attached children, so items off screen are not painted.
        drawHorizontal(c, parent);
        drawVertical(c, parent);

    }
}
