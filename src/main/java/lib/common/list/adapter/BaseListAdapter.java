package lib.common.list.adapter;

import android.widget.BaseAdapter;

import java.util.Collection;

/**
 * The search panels' list adapter: rows that a search clears and fills; the app's annotated row
 * adapters (cn.branonex.common.adapter.AnnotatedListAdapter) are this kind.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    public abstract void clear();

    public abstract void addItems(Collection<? extends T> more);

    @Override
    public abstract T getItem(int position);
}
