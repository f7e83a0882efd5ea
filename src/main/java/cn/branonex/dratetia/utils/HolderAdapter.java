package cn.branonex.dratetia.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.common.adapter.AnnotatedListAdapter;

import java.util.List;

/**
 * The app's list adapter over a view-holder class (its @Layout and @ResourceId fields): the common
 * AnnotatedListAdapter under the name and forms the app's adapters use (onBindView, getList, addItem).
 */
public abstract class HolderAdapter<T, H> extends AnnotatedListAdapter<T, H> {

    public HolderAdapter(Context context, Class<H> holderClass) {
        super(context, holderClass);
    }

    @Override
    public void onBindItem(int position, View convertView, ViewGroup parent, T item, H holder) {
        onBindView(position, convertView, parent, item, holder);
    }

    public void onBindView(int position, View convertView, ViewGroup parent, T item, H holder) {
    }

    public List<T> getList() {
        return getItems();
    }

    public void addItem(T item) {
        getItems().add(item);
    }
}
