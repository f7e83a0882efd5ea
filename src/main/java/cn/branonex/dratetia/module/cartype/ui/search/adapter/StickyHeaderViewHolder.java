package cn.branonex.dratetia.module.cartype.ui.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The view of a group header of the car type list. */
class StickyHeaderViewHolder extends RecyclerView.ViewHolder {

    StickyHeaderViewHolder(SearchCarTypeAdapter adapter, View itemView) {
        super(itemView);
    }
}
