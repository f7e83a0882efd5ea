/*
 * Keeps its own ItemList as the data behind a MultiTypeAdapter. setItems swaps the whole list and
 * redraws everything. The add, insert and remove calls report just the changed range to the
 * RecyclerView.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;

/**
 * The images of one row of the old composer (paths or urls) and its add tile.
 */
public class ImageAdapter extends MultiTypeAdapter {

    private final ItemList items = new ItemList();

    public ItemList getItems() {
        return items;
    }

    public void setItems(ItemList newItems) {
        items.clear();
        // A null list leaves the adapter empty.
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /** Appends the given items after the ones shown. */
    public void replaceItems(ItemList newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void insertItems(ItemList newItems, int position) {
        // Returning early when there is nothing to insert avoids reporting an empty range.
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        items.addAll(position, newItems);
        notifyItemRangeInserted(position, newItems.size());
    }

    public void addItem(Object item) {
        items.add(item);
        // After the add, size - 1 is the new item's index; three items become four and index 3 is
        // reported.
        notifyItemInserted(items.size() - 1);
    }

    public void removeItem(Object item) {
        // Removes only the first equal item. An item that is not present is ignored and nothing is
        // reported.
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
