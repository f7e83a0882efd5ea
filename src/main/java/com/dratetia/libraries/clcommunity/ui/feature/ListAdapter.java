/*
 * A multi-type adapter whose rows are an optional header item, then the items list, then an
 * optional footer. getItemCount and getItem map adapter positions onto that layout. addItems
 * notifies inserts just before the footer so the footer stays last.
 */
package com.dratetia.libraries.clcommunity.ui.feature;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;
import com.dratetia.libraries.clui.multitype.list.items.FootItem;
import com.dratetia.libraries.clui.multitype.list.items.HeadItem;
import com.dratetia.support.clutils.utils.ObjectUtils;

public class ListAdapter extends MultiTypeAdapter {

    /**
     * Changing this does not notify the adapter; the caller must refresh the list.
     */
    private boolean showFooter = true;
    private ItemList items = new ItemList();
    private HeadItem headerItem;

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * A null argument changes nothing, while an empty list clears all rows. Elements are copied
     * into the adapter's own list.
     */
    public void replaceItems(ItemList items) {
        if (ObjectUtils.isNull(items)) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, so edits made through it are not notified.
     */
    public ItemList getItems() {
        return this.items;
    }

    @Override
    public Object getItem(int position) {

        if (position == 0 && headerItem != null) {
            return headerItem;
        }

        // With a header, 3 items and a footer the count is 5: position 0 is the header, 4 is a new
        // FootItem, and 2 maps to items.get(1).
        if (position == getItemCount() - 1 && showFooter) {
            return new FootItem();
        }
        // the header, when present, shifts data positions by one
        int p = headerItem == null ? position : position - 1;
        return items.get(p);
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        if (showFooter) {
            count += 1;
        }
        if (headerItem != null) {
            count += 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == getItemCount() - 1 && showFooter) {
            return indexOfProvider(FootItem.class);
        }

        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public Class getItemClass(@NonNull Object item) {
        return super.getItemClass(item);
    }

    public void addItems(ItemList items) {
        if (ObjectUtils.isNull(items) || items.isEmpty()) {
            return;
        }
        // With 3 items and a footer the count is 4, so rows start at 3, and adding 2 pushes the
        // footer to 5.
        int positionStart = showFooter ? getItemCount() - 1 : getItemCount();
        this.items.addAll(items);
        notifyItemRangeInserted(positionStart, items.size());
    }

    public void insertItems(ItemList items, int index) {
        // index counts within items, not adapter positions; an index equal to the size appends.
        if (ObjectUtils.isNull(items) || items.isEmpty() || this.items.size() < index) {
            return;
        }
        this.items.addAll(index, items);
        notifyDataSetChanged();
    }
}
