/*
 * Leaves a 10dp gap to the right of every RecyclerView item and paints each gap white from the
 * parent's top padding to its bottom padding.
 */
package cn.branonex.dratetia.ui.profile.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.clutils.utils.DensityUtils;

public class PhotosItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, DensityUtils.dp2px(10.0F), 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            // Skips the last attached child, so no white strip is drawn after the final visible
            // item.
            if (i == childCount-1) {
                continue;
            }
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts just past the child's right margin and is 10dp wide, matching the
            // offset reserved above.
            final int right = child.getRight() + params.rightMargin;
            final int left = right + DensityUtils.dp2px(10.0F);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            c.drawRect(right, top, left, bottom, paint);

        }
    }
}
