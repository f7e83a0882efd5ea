/*
 * Shows one shared header view as the RecyclerView item for a HeadItem. setHeaderView must be
 * called before the first holder is created, because createViewHolder wraps headerView directly.
 * Recycling can leave that single view inside a different holder's container. Each bind therefore
 * moves it into the holder being bound, and under a StaggeredGridLayoutManager it makes the item
 * span every column.
 */
package com.dratetia.libraries.clui.multitype.list.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dratetia.libraries.clui.multitype.list.items.HeadItem;

/**
 * 头部View处理
 */

public class HeadProvider extends BaseWrapProvider<HeadItem, HeadProvider.HeaderHolder> {

    private View headerView;

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public HeadProvider() {
        super();
    }

    public HeadProvider(int fillFlags) {
        super(fillFlags);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    @Override
    @NonNull
    protected HeaderHolder createViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // wrapView first detaches headerView from any previous parent, so creating a second holder
        // takes the header away from the first one.
        return new HeaderHolder(wrapView(parent.getContext(), headerView));
    }

    @Override
    protected void onBindViewHolder(@NonNull HeaderHolder holder, @NonNull HeadItem item) {
        // move the header into this item view if it sits in another parent
        final RelativeLayout itemView = (RelativeLayout) holder.itemView;
        // The header is re-parented only when it is not already inside this holder's container,
        // which avoids a remove and add on every rebind.
        if (headerView.getParent() != itemView) {
            if (headerView.getParent() != null) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            addToLayout(itemView, headerView);
        }
        final ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Full span is set only for staggered-grid params; params from other layout managers are
        // left as they are.
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            final StaggeredGridLayoutManager.LayoutParams staggeredParams =
                    (StaggeredGridLayoutManager.LayoutParams) params;
            staggeredParams.setFullSpan(true);
        }
    }
}
