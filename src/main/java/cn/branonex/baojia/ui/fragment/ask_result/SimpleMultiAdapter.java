/*
 * Keeps its own ItemList, replaces all of its content on each setItems call and redraws every row.
 * getItem and getItemCount expose that list to the base MultiTypeAdapter.
 */
package cn.branonex.baojia.ui.fragment.ask_result;

import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;
import com.dratetia.support.clutils.util.CheckUtils;

public class SimpleMultiAdapter extends MultiTypeAdapter {

    private ItemList items;

    public SimpleMultiAdapter() {
        this.items = new ItemList();
    }

    /**
     * A null or empty list is ignored, so the rows already shown stay.
     */
    public void setItems(ItemList items) {
        if (CheckUtils.isNull(items) || items.isEmpty()) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public ItemList getItems() {
        return items;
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
