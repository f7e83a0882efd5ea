package com.dratetia.libraries.clui.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link ItemProvider} under the obfuscated name some providers extend: a(inflater, parent) makes
 * the holder and a(holder, item) binds it.
 */
public abstract class a<C, V extends RecyclerView.ViewHolder> extends ItemProvider<C, V> {

    @NonNull
    protected abstract V a(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected abstract void a(@NonNull V holder, @NonNull C item);

    @NonNull
    @Override
    protected V createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return a(inflater, parent);
    }

    @Override
    protected void bindViewHolder(@NonNull V holder, @NonNull C item) {
        a(holder, item);
    }
}
