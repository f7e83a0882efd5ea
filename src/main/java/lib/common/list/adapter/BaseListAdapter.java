package lib.common.list.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The search panels' list adapter: the rows it holds; the subclass draws them.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final List<T> items = new ArrayList<>();

    public void clear() {
        items.clear();
    }

    public void addItems(List<? extends T> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
