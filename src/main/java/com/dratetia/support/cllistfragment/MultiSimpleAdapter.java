/*
 * Keeps a list screen's rows in its own ItemList with no header, adding one footer row at the end
 * while showFooter is true. Each change edits the list and sends the matching RecyclerView
 * notification. Unlike ListAdapter, setItems ignores an empty list, so clearItems is the way to
 * empty it.
 */
package com.dratetia.support.cllistfragment;

import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;
import com.dratetia.libraries.clui.multitype.list.items.FootItem;
import com.dratetia.support.clutils.utils.ObjectUtils;

public class MultiSimpleAdapter extends MultiTypeAdapter {

    //控制footView 是否显示
    protected boolean showFooter = true;
    private ItemList items = new ItemList();

    /**
     * 设置是否显示 footView
     *
     * @param showFooter
     */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * 设置数据集合
     *
     * @param items
     */
    public void setItems(ItemList items) {
        if (ObjectUtils.isNull(items) || items.isEmpty()) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    public void updateItem(Object item) {

        if (ObjectUtils.isNotNull(item)) {
            if (items.contains(item)) {
                int index = items.indexOf(item);
                // Replacing with the passed object matters when it is equal to the stored one but
                // newer, since indexOf matches by equals.
                items.set(index, item);
                notifyItemChanged(index);
            }
        }
    }

    public void removeItem(Object item) {
        if (items.contains(item)) {
            int index = items.indexOf(item);
            items.remove(index);
            notifyItemRemoved(index);
            // Rows after the removed one are rebound: removing index 1 of 5 rebinds rows 1 to 3 of
            // the new list of 4.
            notifyItemRangeChanged(index, items.size() - index);
        }
    }

    /**
     * 得到item 集合
     *
     * @return
     */
    public ItemList getItems() {
        return items;
    }

    /***
     * 通过坐标 得到对应的数据对象
     * @param position
     * @return
     */
    @Override
    public Object getItem(int position) {

        // With the footer shown and 4 items, position 4 is the footer and gets a new FootItem on
        // each call; positions 0 to 3 map straight to items.
        if (position == getItemCount() - 1 && showFooter) {
            return new FootItem();
        }

        return items.get(position);
    }

    /**
     * 获取列表总条数
     *
     * @return
     */
    @Override
    public int getItemCount() {
        int count = items.size();
        if (showFooter) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == getItemCount() - 1 && showFooter) {
            return a(FootItem.class);
        }

        return super.getItemViewType(position);
    }


    /**
     * 在列表尾部追加一组数据
     *
     * @param items
     */
    public void appendItems(ItemList items) {
        if (ObjectUtils.isNotEmpty(items)) {
            // The old size is where the new rows start, right before the footer, since there is no
            // header.
            int count = this.items.size();
            this.items.addAll(items);
            notifyItemRangeInserted(count, items.size());
        }
    }

    /**
     * 更换item
     *
     * @param oldItem
     * @param newItem
     */
    public void replaceItem(Object oldItem, Object newItem) {

        // Either object being null leaves the list unchanged, and so does an oldItem that is not
        // in the list.
        if (ObjectUtils.isNull(oldItem) || ObjectUtils.isNull(newItem)) {
            return;
        }

        if (items.contains(oldItem)) {
            int index = items.indexOf(oldItem);
            // The adapter is notified so the row is rebound with the new item.
            items.set(index, newItem);
            notifyItemChanged(index);
        }
    }

    /**
     * 插入一个对象
     *
     * @param item
     * @param index
     */
    public void insertItem(Object item, int index) {

        if (ObjectUtils.isNull(item)) {
            return;
        }
        // An index equal to the size appends and a larger one is ignored; the rows from index on
        // are rebound after the insert.
        if (items.size() >= index) {
            items.add(index, item);
            notifyItemInserted(index);
            notifyItemRangeChanged(index, items.size() - index);
        }
    }

    /**
     * 清空item数据集合
     */
    public void clearItems() {
        // The adapter is notified of the cleared data.
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * 插入一组数据
     *
     * @param items
     * @param index
     */
    public void insertItems(ItemList items, int index) {
        if (ObjectUtils.isNull(items) || items.isEmpty()) {
            return;
        }
        // Same bound as insertItem, but only the inserted range is notified.
        if (this.items.size() >= index) {
            this.items.addAll(index, items);
            notifyItemRangeInserted(index, items.size());
        }
    }


}
