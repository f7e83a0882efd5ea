/*
 * Holds a private ItemList that getItem and getItemCount read by position; setItems copies new
 * items into it and redraws the list.
 */
package cn.branonex.clbussinesscommon.adapter;

import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;
import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.support.clutils.utils.ObjectUtils;

public class SimpleMultiAdapter extends MultiTypeAdapter {

    private ItemList items;

    public SimpleMultiAdapter() {
        this.items = new ItemList();
    }

    /**
     * Null or empty input is ignored, so the current items stay shown and this method cannot clear
     * the list.
     */
    public void setItems(ItemList _items) {
        if (ObjectUtils.isNull(_items) || _items.isEmpty()) {
            return;
        }
        items.clear();
        items.addAll(_items);
        notifyDataSetChanged();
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
