package cn.branonex.dratetia.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cn.branonex.common.adapter.AnnotatedListAdapter;

/**
 * The list adapters' base under the name that most screens extend: rows described by an annotated
 * view-holder class, as {@link AnnotatedListAdapter} does them.
 */
public abstract class HolderAdapter<T, H> extends AnnotatedListAdapter<T, H> {

    public HolderAdapter(Context context, Class<H> holderClass) {
        super(context, holderClass);
    }

    public List<T> getList() {
        return getItems();
    }

    public List<T> getDataList() {
        return getItems();
    }

    public int getDataCount() {
        return getCount();
    }

    public void addItem(T item) {
        getItems().add(item);
    }

    @Override
    public void onBindItem(int position, View convertView, ViewGroup parent, T item, H holder) {
        onBindView(position, convertView, parent, item, holder);
    }

    /** The last name of the bind step, which some rows override. */
    public void onBindView(int position, View convertView, ViewGroup parent, T item, H holder) {
    }
}
