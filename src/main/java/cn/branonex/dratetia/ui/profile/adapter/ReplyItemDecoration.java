/*
 * Separates RecyclerView reply rows with a 1dp line in #f5f5f5. getItemOffsets reserves that
 * height below each row, and onDrawOver paints the line into the reserved gap. Both skip the row
 * whose position equals the item count minus two.
 */
package cn.branonex.dratetia.ui.profile.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.clutils.utils.DensityUtils;

public class ReplyItemDecoration extends RecyclerView.ItemDecoration {

    private int dividerHeight = DensityUtils.dip2px(1.0F);
    private Drawable divider = new ColorDrawable(Color.parseColor("#f5f5f5"));

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // With 10 adapter items, the row at position 8 gets no bottom offset, while rows 0 to 7
        // and row 9 each get dividerHeight below them.
        boolean isLast = position == parent.getAdapter().getItemCount() - 1 - 1;//no divider under the second-to-last adapter item
        outRect.set(0, 0, 0, isLast ? 0 : dividerHeight);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewAdapterPosition();
            boolean isLast = position == parent.getAdapter().getItemCount() - 1 - 1;//no divider under the second-to-last adapter item

            if (!isLast) {
                // The line spans the child's width minus its left and right padding and starts at
                // its bottom edge, filling the gap that getItemOffsets reserved.
                divider.setBounds(child.getLeft() + child.getPaddingLeft(), child.getBottom(),
                        child.getRight() - child.getPaddingRight(), child.getBottom() + dividerHeight);
                divider.draw(c);
            }
        }
    }
}
