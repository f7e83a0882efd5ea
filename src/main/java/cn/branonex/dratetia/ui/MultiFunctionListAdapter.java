/*
 * RecyclerView adapter that passes view types, view creation and binding for a ListItemBean list
 * to an AdapterDelegatesManager. It can append one footer view after the items. Once a footer is
 * added, the count grows by one and the last position gets the reserved type Integer.MIN_VALUE.
 * onCreateViewHolder maps that type to a holder wrapping the footer view, and the footer holder is
 * never bound.
 */
package cn.branonex.dratetia.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.model.ListItemBean;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;

import java.util.List;

public class MultiFunctionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean hasFooter;
    private List<ListItemBean> items;
    private AdapterDelegatesManager<List<ListItemBean>> delegateManager;
    private YFootView footView;

    public MultiFunctionListAdapter(List<ListItemBean> items, AdapterDelegatesManager<List<ListItemBean>> delegateManager) {
        this.items = items;
        this.delegateManager = delegateManager;
    }

    /**
     * The item count changes here without notifying the adapter.
     */
    public void addFooter(YFootView footView) {
        this.footView = footView;
        this.hasFooter = true;
    }

    @Override
    public int getItemCount() {
        if (hasFooter) {
            // With 5 items and a footer the count is 6, and position 5 is the footer.
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The delegate manager must not use Integer.MIN_VALUE as a type, or its items would be
        // taken for the footer.
        if (position == getItemCount() - 1 && hasFooter) {
            return Integer.MIN_VALUE;
        } else {
            return delegateManager.getItemViewType(items, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer view is shown as given, with nothing to bind.
        if (holder instanceof FootViewHolder) {

        } else {
            delegateManager.onBindViewHolder(items, position, holder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == Integer.MIN_VALUE) {
            return new FootViewHolder(footView);
        } else {
            return delegateManager.onCreateViewHolder(parent, viewType);
        }
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }
}
