/*
 * Item decoration that puts spacing above every item and alternates horizontal insets by adapter
 * position parity.
 */
package cn.branonex.baojia.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BjRecDivider extends RecyclerView.ItemDecoration{

    private int spacing;

    private int position;

    public BjRecDivider(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = spacing;
        position = parent.getChildAdapterPosition(view);
        // Even positions get the full spacing on the left and half on the right; odd positions get
        // the mirror image. With spacing 20, neighbours meet with 10+10. Position -1 fits neither
        // branch and gets only the top inset.
        if(position%2 ==0)
        {
            outRect.left = spacing;
            outRect.right = outRect.left / 2;
        }
        if(position%2 ==1)
        {
            outRect.left =  spacing/2;
            outRect.right = spacing;
        }
    }

}
