/*
 * Supplies the single item view type that the sticky header decoration pins.
 */
package cn.branonex.baojia.ui.fragment.carIntro.widget.stick;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
    int getViewType();
}
