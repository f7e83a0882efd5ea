package cn.branonex.dratetia.ui.welfare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The welfare lists' adapter: a row is made by newView (by default createView, which inflates the
 * row layout) and filled by bindView; a row keeps its views in a ViewHolder by index. (The app's
 * other lists use utils.HolderAdapter, a different class with a holder type.)
 */
public abstract class HolderAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int layoutId;
    private final List<T> items = new ArrayList<>();

    public HolderAdapter(Context context, int layoutId, List<T> items) {
        this.context = context;
        this.layoutId = layoutId;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public View newView(ViewGroup parent) {
        return createView(parent);
    }

    public View createView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public abstract void bindView(int position, View convertView, ViewGroup parent, T data);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(parent);
        bindView(position, view, parent, getItem(position));
        return view;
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

    public void insertItem(int position, T item) {
        items.add(position, item);
    }

    public void addItems(List<T> list) {
        items.addAll(list);
    }

    public void clearItems() {
        items.clear();
    }

    /** The views of a row, by the index they were added at. */
    public static class ViewHolder {
        private final List<View> views = new ArrayList<>();

        public void addView(View view) {
            views.add(view);
        }

        public void add(View view) {
            addView(view);
        }

        public View getView(int index) {
            return views.get(index);
        }

        public View get(int index) {
            return getView(index);
        }
    }
}
