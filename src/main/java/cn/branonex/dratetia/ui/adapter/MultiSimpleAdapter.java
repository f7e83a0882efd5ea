/*
 * Shows a list of items followed, while hasMore is true, by one extra footer row. getItemCount
 * adds one slot for the footer, and getItem and getItemViewType both send that last slot to the
 * footer and its provider and every other slot to the item list. setItems replaces the whole list
 * and refreshes everything, while appendItems adds to the end and announces only the inserted
 * range.
 */
package cn.branonex.dratetia.ui.adapter;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;
import com.dratetia.libraries.clui.multitype.list.items.FootItem;
import com.dratetia.support.clutils.utils.CollectionUtils;

public class MultiSimpleAdapter extends MultiTypeAdapter {

    private final FootItem footer = new FootItem();
    private final ItemList items = new ItemList();

    /**
     * Starts true, so a new adapter shows the footer even before any items arrive; this class
     * never changes it.
     */
    protected boolean hasMore = true;

    @Override
    public final void register(@NonNull
                               Class<?> itemClass, @NonNull
                               ItemProvider itemProvider) {
        super.register(itemClass, itemProvider);
    }

    @Override
    public Object getItem(int position) {
        // With three items and hasMore set, the count is 4 and position 3 returns the footer;
        // positions 0 to 2 read the list.
        if (position == getItemCount() - 1 && hasMore) {
            return footer;
        } else {
            return items.get(position);
        }
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        return hasMore ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1 && hasMore) {
            // The footer's view type is the index of whatever provider was registered for
            // FootItem.
            return indexOfProvider(FootItem.class);
        } else {
            return super.getItemViewType(position);
        }
    }

    public void setItems(ItemList items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(ItemList items) {
        // An empty batch sends no notification.
        if (CollectionUtils.isNotEmpty(items)) {
            // new items go in before the footer
            int start = this.items.size();
            this.items.addAll(items);
            // start is the old size, so with 5 items and 2 appended, positions 5 and 6 are
            // announced and the footer moves from 5 to 7.
            notifyItemRangeInserted(start, items.size());
        }
    }
}
