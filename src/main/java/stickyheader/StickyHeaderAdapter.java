package stickyheader;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A list whose rows fall into groups, each with a header: rows with the same header id share
 * one header, which recycler.AdapterItemDecoration draws above the group's first row.
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T holder, int position);
}
