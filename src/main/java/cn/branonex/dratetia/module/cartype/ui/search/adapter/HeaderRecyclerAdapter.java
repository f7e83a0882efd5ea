package cn.branonex.dratetia.module.cartype.ui.search.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A recycler list's rows of T, for an adapter whose groups of rows get headers. */
public abstract class HeaderRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<T> items = new ArrayList<>();

    public T getItem(int position) {
        return items.get(position);
    }

    /** Shows these rows in place of the ones before. */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
