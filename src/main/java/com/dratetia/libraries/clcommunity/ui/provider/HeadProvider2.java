/*
 * Supplies a fixed head row for BarSectionItem entries in a multi-type list. It inflates
 * clcom_row_head and binds nothing, so the row adds only the layout's own size to the list.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.BarSectionItem;
import com.dratetia.libraries.clui.multitype.ItemProvider;

/**
 * 作为空的顶部布局间距
 */
public class HeadProvider2 extends ItemProvider<BarSectionItem, HeadProvider2.HeadHolder> {

    @NonNull
    @Override
    protected HeadHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.clcom_row_head, parent, false);
        return new HeadHolder(view);
    }

    /**
     * No field depends on the item, so a recycled holder needs no reset here.
     */
    @Override
    protected void onBindViewHolder(@NonNull HeadHolder holder, @NonNull BarSectionItem item) {
    }

    /**
     * Holds no view references; it only wraps the inflated row.
     */
    static class HeadHolder extends RecyclerView.ViewHolder {

        HeadHolder(View itemView) {
            super(itemView);
        }
    }
}
