/*
 * Shows one shared footer view as the RecyclerView item for a FootItem. setFooterView must be
 * called before the first holder is created, because createViewHolder wraps footerView directly.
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

import com.dratetia.libraries.clui.multitype.list.items.FootItem;

/**
 * 尾部View处理
 */

public class FootProvider extends BaseWrapProvider<FootItem, FootProvider.FooterHolder> {

    private View footerView;

    public static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public FootProvider() {
        super();
    }

    public FootProvider(int fillFlags) {
        super(fillFlags);
    }

    @Override
    @NonNull
    protected FooterHolder createViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // wrapView first detaches footerView from any previous parent, so creating a second holder
        // takes the footer away from the first one.
        return new FooterHolder(wrapView(parent.getContext(), footerView));
    }

    @Override
    protected void onBindViewHolder(@NonNull FooterHolder holder, @NonNull FootItem item) {
        // move the footer into this item view if it sits in another parent
        final RelativeLayout itemView = (RelativeLayout) holder.itemView;
        // The footer is re-parented only when it is not already inside this holder's container,
        // which avoids a remove and add on every rebind.
        if (footerView.getParent() != itemView) {
            if (footerView.getParent() != null) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            addToLayout(itemView, footerView);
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
