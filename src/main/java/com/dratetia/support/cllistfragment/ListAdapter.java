/*
 * Keeps the rows for a list screen in its own ItemList and maps adapter positions onto it. It
 * allows an optional header at position 0 and a footer row at the end while showFooter is true.
 * Each mutator edits the list and then sends the matching RecyclerView change notification, so the
 * item count and the notifications stay in step.
 */
package com.dratetia.support.cllistfragment;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;
import com.dratetia.libraries.clui.multitype.list.items.FootItem;
import com.dratetia.libraries.clui.multitype.list.items.HeadItem;
import com.dratetia.support.clutils.utils.ObjectUtils;

/**
 * 适配器
 */
public class ListAdapter extends MultiTypeAdapter {

    //控制footView 是否显示
    private boolean showFooter = true;
    private ItemList items = new ItemList();
    private HeadItem header;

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
        if (ObjectUtils.isNull(items)) {
            return;
        }
        // The caller's items are added into this adapter's own list after it is cleared; an empty
        // list clears all rows, and null leaves them untouched.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    public void updateItem(Object item) {

        if (ObjectUtils.isNull(item)) {
            return;
        }

        if (items.contains(item)) {
            int index = items.indexOf(item);
            // indexOf matches by equals, so an equal but newer object replaces the stored one
            // before the row is rebound.
            items.set(index, item);
            notifyItemChanged(index);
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
        // With a header, 3 items and the footer shown, getItemCount is 5: position 0 is the
        // header, 4 is the footer, and 1 to 3 map to items 0 to 2. A new FootItem is built on each
        // footer lookup.
        if (position == 0 && header != null) {
            return header;
        }
        if (position == getItemCount() - 1 && showFooter) {
            return new FootItem();
        }
        if (header != null) {
            position--;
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
        if (header != null) {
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

    @NonNull
    @Override
    public Class a(@NonNull Object o) {
        return super.a(o);
    }

    /**
     * 在列表尾部追加一组数据
     *
     * @param items
     */
    public void appendItems(ItemList items) {
        if (ObjectUtils.isNull(items) || items.isEmpty()) {
            return;
        }
        // count is where the new rows start, just before the footer: with 10 items, no header and
        // the footer shown, count is 10 and rows from 10 onward are inserted.
        int count = showFooter ? getItemCount() - 1 : getItemCount();
        this.items.addAll(items);
        notifyItemRangeInserted(count, items.size());
    }

    public void removeItem(Object item) {
        if (items.contains(item)) {
            int index = items.indexOf(item);
            getItemNonNull(index);
        }
    }

    /**
     * Removes the row at index when it exists and rebinds every row after it; an index at or past
     * the size does nothing.
     */
    public void getItemNonNull(int index) {
        if (items.size() > index) {
            items.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, items.size() - index);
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
        // The index may equal the size, which appends; any larger index is ignored.
        if (items.size() >= index) {
            items.add(index, item);
            notifyItemInserted(index);
        }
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
        if (this.items.size() >= index) {

            this.items.addAll(index, items);
            notifyItemRangeInserted(index, items.size());
        }
    }

    public void removeRange(int startPosition, int itemCount) {
        if (startPosition >= items.size()) {
            return;
        }
        int endPosition = startPosition + itemCount;
        int minPosition = Math.min(endPosition, items.size());
        // Always removes at startPosition because later rows shift left. With start 3, count 4 and
        // size 5, the end of 7 is capped at 5, so two rows go.
        for (int i = startPosition; i < minPosition; i++) {
            items.remove(startPosition);
        }
        notifyItemRangeRemoved(startPosition, minPosition - startPosition);
        notifyItemRangeChanged(startPosition, items.size() - startPosition);
    }

}
