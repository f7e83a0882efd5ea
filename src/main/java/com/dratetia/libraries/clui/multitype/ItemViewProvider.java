package com.dratetia.libraries.clui.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An item provider for any item class and any holder, with the older method names.
 */
public abstract class ItemViewProvider extends ItemProvider<Object, RecyclerView.ViewHolder> {

    @Override
    protected abstract RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

    @Override
    protected abstract void onBindViewHolder(RecyclerView.ViewHolder holder, Object item);
}
