/*
 * Wraps a RecyclerView adapter so an optional header row sits at position 0 and an optional footer
 * row at the last position, with data rows of type dealerLayout in between. getItemCount,
 * getItemViewType and getItem all shift by one when hasHeader is set, so subclasses bind with raw
 * adapter positions and call getItem to reach the data. Header and footer rows use fixed views and
 * are never bound; every other row is created by createItemHolder and bound by bindItem.
 */
package com.dratetia.module.feedback.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 用于显示底部footer的adapter
 */
public abstract class FeedbackHeaderFooterAdapter<VH extends RecyclerView.ViewHolder, dealerLayout> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Data rows; may be null, in which case getDataCount reports 0 and only header and footer rows
     * appear.
     */
    protected List<dealerLayout> items;

    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_FOOTER = 1;

    protected boolean hasHeader;
    protected boolean hasFooter;
    private View headerView;
    private View footerView;
    FooterViewHolder footerHolder;

    public void addFooter(View view) {
        if (hasFooter) {
            return;
        }
        this.hasFooter = true;
        this.footerView = view;
        // hasFooter is set first so getItemCount already includes the footer and count - 1 is its
        // index; with 3 data rows and no header that is position 3.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public int getDataCount() {
        if (null == items) {
            return 0;
        }
        return items.size();
    }

    /**
     * Maps an adapter position to a data index: with a header, position 1 becomes index 0 and
     * position 0 yields null.
     */
    public dealerLayout getItem(int position) {
        if (hasHeader) {
            position--;
        }

        if (position < 0) return null;
        return items.get(position);
    }

    @Override
    public final int getItemCount() {
        int count = getDataCount();
        if (hasHeader) count++;
        if (hasFooter) count++;
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        if (hasHeader && position == 0) return ITEM_TYPE_HEADER;
        if (hasFooter && position == getItemCount() - 1) return ITEM_TYPE_FOOTER;

        return getContentViewType(position);
    }

    /**
     * Default type for data rows; overrides must not return 0 or 1, which onCreateViewHolder
     * treats as header and footer.
     */
    public int getContentViewType(int position) {
        return 2;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder || holder instanceof FooterViewHolder) return;

        bindItem((VH) holder, position);
    }

    protected abstract void bindItem(VH holder, int position);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case ITEM_TYPE_HEADER:
                holder = new HeaderViewHolder(headerView);
                break;

            case ITEM_TYPE_FOOTER:
                // The footer holder is created once and the same instance is returned for each
                // later footer request.
                if (footerHolder == null) footerHolder = new FooterViewHolder(footerView);
                holder = footerHolder;
                break;

            default:
                holder = createItemHolder(parent, viewType);
                break;
        }

        return holder;
    }

    protected abstract VH createItemHolder(ViewGroup parent, int viewType);

    public void setItems(List<dealerLayout> items) {
        this.items = items;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

}
