/*
 * Lists feedback issue categories and lets the user pick one. A category with no subcategories is
 * a leaf: its row shows a selection mark when its id matches selectedId, and a click reports it
 * through onCategorySelected. A category with subcategories shows an arrow instead, and a click
 * asks the listener to open its children via onOpenSubCategories. Clicks do nothing until
 * setListener supplies a listener.
 */
package com.dratetia.module.feedback.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.module.feedback.FeedbackIssueCategoriesActivity;
import com.dratetia.module.feedback.R;
import com.dratetia.module.feedback.model.FeedbackTypeModel;

import java.util.List;

public class FeedbackIssueCategoryAdapter extends RecyclerView.Adapter<FeedbackIssueCategoryAdapter.CategoryViewHolder> {

    private Context context;
    private List<FeedbackTypeModel> categories;
    private FeedbackIssueCategoriesActivity.CategorySelectListener listener;
    private String selectedId;

    public FeedbackIssueCategoryAdapter(Context context, List<FeedbackTypeModel> categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * Expects categories to be non-null and position to be within its size, which holds for
     * positions the RecyclerView passes while getItemCount is above 0.
     */
    public FeedbackTypeModel getItem(int position) {
        return categories.get(position);
    }

    @Override
    public int getItemCount() {
        if (categories == null) return 0;
        else return categories.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final FeedbackTypeModel category = getItem(position);
        holder.nameView.setText(category.getName());
        // A null subcategory list and an empty one both count as a leaf.
        if (category.getSubCategories() == null || category.getSubCategories().isEmpty()) {
            // TextUtils.equals also returns true when both ids are null, so a leaf with a null id
            // is marked while selectedId is still unset.
            holder.subArrow.setVisibility(View.GONE);
            //判断是否被选中
            if (TextUtils.equals(category.getId(), selectedId)) {
                holder.selector.setVisibility(View.VISIBLE);
            } else {
                holder.selector.setVisibility(View.GONE);
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onCategorySelected(category);
                }
            });
        } else {
            holder.subArrow.setVisibility(View.VISIBLE);
            // Parent rows never show the mark, even if their id equals selectedId; visibility is
            // set on both branches because holders are recycled between rows.
            holder.selector.setVisibility(View.GONE);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onOpenSubCategories(category);
                }
            });
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the adapter's stored context and not attached to parent here; the
        // RecyclerView attaches them.
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.clfb_issue_category_item, parent, false));
    }


    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private ImageView subArrow;
        private TextView nameView;
        private ImageView selector;

        CategoryViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.fb_issue_category_rl);
            subArrow = itemView.findViewById(R.id.fb_issue_subcategory_arrow);
            nameView = itemView.findViewById(R.id.fb_issue_category_name);
            selector = itemView.findViewById(R.id.fb_issue_category_selector);
        }
    }

    public void setListener(FeedbackIssueCategoriesActivity.CategorySelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the id; rows show the new selection once they are rebound, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }
}
