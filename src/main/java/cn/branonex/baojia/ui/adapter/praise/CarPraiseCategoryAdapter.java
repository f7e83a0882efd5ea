/*
 * Binds praise category models to RecyclerView rows, each holding one CarPraiseCategoryView whose
 * look depends on an integer mode fixed at construction. Mode 3 shows only the name, styled
 * neutral or good/bad. Other modes show the name with its total count on a good/bad background,
 * and mode 2 also marks the row whose rate equals selectedRate as selected. A click logs an
 * analytics event chosen by mode, passes position and model to the optional listener, and in mode
 * 2 moves the selection and redraws every row.
 */
package cn.branonex.baojia.ui.adapter.praise;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.model.praise.CarPraiseCategoryModel;
import cn.branonex.baojia.widget.CarPraiseCategoryView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：口碑标签的adapter
 */

public class CarPraiseCategoryAdapter extends RecyclerView.Adapter {

    public interface OnCategoryClickListener {
        void onCategoryClick(int position, CarPraiseCategoryModel model);
    }

    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * to that list show up here once the adapter is notified.
     */
    private List<CarPraiseCategoryModel> categories = new ArrayList<>();
    private Context context;
    private OnCategoryClickListener listener;
    /**
     * Only 2 and 3 get their own behaviour; any other value takes the default branches in binding
     * and click logging.
     */
    private int mode;
    /**
     * Compared with TextUtils.equals, so a null selectedRate matches a model whose rate is also
     * null.
     */
    private String selectedRate;

    public CarPraiseCategoryAdapter(Context context, int mode, List<CarPraiseCategoryModel> categories) {
        this.context = context;
        this.mode = mode;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            final CarPraiseCategoryModel model = categories.get(position);
            if (mode == 3) {
                categoryViewHolder.titleView.setText(model.name);
                // Both conditions together mean good_num and bad_num are both zero: a category
                // with no votes either way gets the neutral style.
                if (model.good_num == 0 && model.bad_num == model.good_num) {
                    categoryViewHolder.titleView.setSendNormalStyle();
                } else {
                    categoryViewHolder.titleView.setDataIn(model.isGood());
                }
            } else {
                // For example, name "空间" with a total of 12 shows as "空间(12)".
                categoryViewHolder.titleView.setText(String.format("%s(%s)", model.name, model.getAllCount()));
                categoryViewHolder.titleView.setCommonBackground(model.isGood());

                if (mode == 2) {
                    // The selected state is set on every bind because recycled rows may still
                    // carry the state from an earlier model.
                    if (TextUtils.equals(selectedRate, model.rate)) {
                        categoryViewHolder.itemView.setSelected(true);
                    } else {
                        categoryViewHolder.itemView.setSelected(false);
                    }
                } else {
                    // Outside mode 2 nothing is selectable, so any state left on a recycled view
                    // is cleared here.
                    categoryViewHolder.itemView.setSelected(false);
                }
            }

            // A new listener is set on each bind and captures the position and model as they were
            // at bind time.
            categoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == 3) {
                        EventTracker.logEventValue(v.getContext(), "612_boubenew", model.name);
                    } else if (mode == 2) {
                        EventTracker.logEventValue(v.getContext(), "612_koubeilist", model.name);
                    } else {
                        EventTracker.logEventValue(v.getContext(), "612_koubei", model.name);
                    }

                    if (listener != null) {
                        listener.onCategoryClick(position, model);
                    }
                    // Rebinding all rows clears the old selected row and marks the new one, since
                    // each row's state is recomputed from selectedRate.
                    if (mode == 2) {
                        selectedRate = model.rate;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.bj_row_car_praise_category, parent, false));
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }


    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public CarPraiseCategoryView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = (CarPraiseCategoryView) itemView.findViewById(R.id.bj_row_car_praise_category_title);
        }

    }

    /**
     * Only stores the value; rows already on screen keep their old state until the adapter is
     * notified or rebinds them.
     */
    public void setSelectedRate(String rate) {
        this.selectedRate = rate;
    }
}
