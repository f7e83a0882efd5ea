/*
 * Lists categories as rows with a title and a selection tick, and reports row taps by position
 * through OnCategoryClickListener. Selection comes only from each model's isSelect flag, and the
 * adapter never changes it. For a tap to change the display, isSelect must be updated and the
 * adapter refreshed.
 */
package com.dratetia.libraries.clcommunity.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.CategoryModel;

import java.util.List;

public class MainCategoryAdapter extends RecyclerView.Adapter {

    private List<CategoryModel> categories;
    private OnCategoryClickListener listener;

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null entries are skipped, so the recycled row keeps whatever it showed before.
        final CategoryModel category = categories.get(holder.getAdapterPosition());
        if (category == null) {
            return;
        }
        final CategoryHolder h = (CategoryHolder) holder;
        h.titleView.setText(category.title);
        h.selectIcon.setVisibility(category.isSelect ? View.VISIBLE : View.GONE);

        // The position is read when the tap happens rather than captured at bind time, so it stays
        // correct after rows move.
        h.itemView.setOnClickListener(v -> listener.onCategoryClick(holder.getAdapterPosition()));

        // Marks the title as selected so state-based text colours or backgrounds match the tick.
        h.titleView.setSelected(category.isSelect);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.clcom_item_main_category, parent, false);
        return new CategoryHolder(itemView);
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(int position);
    }

    private class CategoryHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final ImageView selectIcon;

        CategoryHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvItem);
            selectIcon = itemView.findViewById(R.id.ivSelect);
        }
    }
}
