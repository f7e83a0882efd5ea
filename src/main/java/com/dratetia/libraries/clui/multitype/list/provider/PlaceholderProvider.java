/*
 * Supplies an invisible item for each PlaceholderItem. Its view is a plain View with zero width
 * and height, so it occupies an adapter position without taking up space on screen, and binding
 * has nothing to set.
 */
package com.dratetia.libraries.clui.multitype.list.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.libraries.clui.multitype.list.items.PlaceholderItem;

/**
 * 占位item，用来占位
 */

public class PlaceholderProvider
        extends ItemProvider<PlaceholderItem, PlaceholderProvider.PlaceholderHolder> {

    static class PlaceholderHolder extends RecyclerView.ViewHolder {
        PlaceholderHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    @NonNull
    protected PlaceholderHolder createViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        final View itemView = new View(parent.getContext());
        // A fixed size of 0 by 0 pixels, rather than a wrap or match value, keeps the item
        // measured at nothing in both directions.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        return new PlaceholderHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(
            @NonNull PlaceholderHolder holder,
            @NonNull PlaceholderItem item) {

    }
}
