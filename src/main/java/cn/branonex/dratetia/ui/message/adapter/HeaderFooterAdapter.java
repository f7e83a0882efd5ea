/*
 * Generic adapter that places an optional header row before, and an optional footer row after, a
 * list of items, leaving item rows to subclasses. View types 0 and 1 are reserved for header and
 * footer, and items default to type 2. Positions passed to bindDataViewHolder still include the
 * header offset, and getItem removes it. The header and footer views are moved into new
 * FrameLayout wrappers whenever their holders are created, and the footer row is hidden while
 * there are no items.
 */
package cn.branonex.dratetia.ui.message.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于添加footer的adapter
 */
public abstract class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected boolean headerAdded;
    protected boolean footerAdded;
    private View headerView;
    private View footerView;
    /**
     * Starts empty; setItems swaps in the caller's list by reference, so appendItems later adds
     * into that list, and getDataCount treats a null list as empty.
     */
    protected List<T> items = new ArrayList<>();

    public void addFooterView(View footerView) {
        if (footerAdded) {
            return;
        }
        footerAdded = true;
        this.footerView = footerView;
        // With footerAdded already set, getItemCount() - 1 is the footer's own position; e.g. 5
        // items and no header insert it at position 5.
        notifyItemInserted(getItemCount() - 1);
    }

    public void setItems(List<T> items) {
        // No notify method is called here, so the RecyclerView is not told about the new list by
        // this method.
        this.items = items;
    }

    public int getDataCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public boolean hasFooter() {
        return footerAdded;
    }

    /**
     * Only the header shift is undone: with a header, position 3 returns items.get(2) and position
     * 0 returns null; the footer position is not handled.
     */
    public T getItem(int position) {
        if (headerAdded) {
            position--;
        }
        if (position < 0) return null;
        return items.get(position);
    }

    @Override
    public final int getItemCount() {
        // Example: 4 items with both header and footer give 6 rows, with the header at 0, items at
        // 1–4 and the footer at 5.
        int contentCount = getDataCount();
        if (headerAdded) {
            contentCount++;
        }
        return footerAdded ? contentCount + 1 : contentCount;
    }

    @Override
    public final int getItemViewType(int position) {
        if (headerAdded && position == 0) {
            return 0;
        }

        // The header test runs first, so with no items and both extras, position 0 is the header
        // and position 1 the footer.
        if (footerAdded && position == getItemCount() - 1) {
            return 1;
        }

        return getDataItemType(position);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            // The footer's wrapper is hidden while the list is empty and shown again on the next
            // bind once items exist.
            if (getDataCount() == 0) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
        } else if (!(holder instanceof HeaderViewHolder)) {
            //noinspection unchecked
            bindDataViewHolder((VH) holder, position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 0:
                // A view can have only one parent, and addView throws if it already has one, so
                // the header is detached from any earlier wrapper first.
                if (headerView.getParent() != null) {
                    ViewGroup parentView = (ViewGroup) headerView.getParent();
                    parentView.removeView(headerView);
                }
                FrameLayout headerLayout = new FrameLayout(parent.getContext());
                // The wrapper fills the list's width and wraps its height, whatever layout params
                // the header view carries.
                headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                headerLayout.addView(headerView);
                viewHolder = new HeaderViewHolder(headerLayout);
                break;
            case 1:
                // Same detach-then-wrap as the header, so the footer can move between holders
                // after recycling.
                if (footerView.getParent() != null) {
                    ViewGroup parentView = (ViewGroup) footerView.getParent();
                    parentView.removeView(footerView);
                }
                FrameLayout frameLayout = new FrameLayout(parent.getContext());
                frameLayout.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                frameLayout.addView(footerView);
                viewHolder = new FooterViewHolder(frameLayout);
                break;
            default:
                // Any type other than 0 or 1 goes to the subclass.
                viewHolder = createDataViewHolder(parent, viewType);
        }
        return viewHolder;
    }


    // ///////////////////////////////////////////////////////////////////////////
    // Helper
    // ///////////////////////////////////////////////////////////////////////////

    public void appendItems(List<T> ts) {
        if (ts == null) {
            return;
        }

        // New items go just before the footer: e.g. 3 items, no header and a footer give a count
        // of 4 and positionStart 3, so the footer moves down by ts.size(); an empty ts notifies a
        // range of 0.
        int itemCount = getItemCount();
        int positionStart = hasFooter() ? itemCount - 1 : itemCount;
        items.addAll(ts);
        notifyItemRangeInserted(positionStart, ts.size());
    }

    /**
     * Every item is type 2 by default; overrides must avoid 0 and 1, which onCreateViewHolder
     * treats as header and footer.
     */
    public int getDataItemType(int position) {
        return 2;
    }

    protected abstract void bindDataViewHolder(VH viewHolder, int position);

    protected abstract VH createDataViewHolder(ViewGroup parent, int viewType);

    @Override
    public long getItemId(int position) {
        // The id is the adapter position, so it belongs to a position rather than to an item and
        // changes when rows shift.
        return position;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // VH
    // ///////////////////////////////////////////////////////////////////////////
    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
