/*
 * Shows a list of T rows in a RecyclerView, with an optional header row at position 0 and an
 * optional footer row at the last position. Header and footer are marker items that exist only
 * while their fields are non-null; their views are held by the HeadProvider and FootProvider
 * registered here. getItem and getItemCount shift between adapter positions and data indices for
 * the header, and each mutator sends the matching notify call.
 */
package com.dratetia.libraries.clui.multitype;

import android.view.View;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clui.multitype.list.items.FootItem;
import com.dratetia.libraries.clui.multitype.list.items.HeadItem;
import com.dratetia.libraries.clui.multitype.list.items.PlaceholderItem;
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider;
import com.dratetia.libraries.clui.multitype.list.provider.HeadProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用MultiTypeAdapter提供很多注册解析操作操作，
 * 对于简单页面类型不多的页面，我提供BaseMultiAdapter来精简代码
 */
public abstract class BaseMultiAdapter<T> extends MultiTypeAdapter {

    /**
     * Rows only, without header or footer; a null element shows as emptyItem. After replaceData
     * this is the caller's own list, so both share one list.
     */
    protected List<T> data = new ArrayList<>();

    private PlaceholderItem emptyItem;
    /**
     * Non-null exactly while a footer row exists; header below follows the same rule.
     */
    private FootItem footer;
    private HeadItem header;


    public BaseMultiAdapter() {
        // The parent constructor already registered the placeholder, so in the default pool these
        // become view types 1 and 2.
        register(FootItem.class, new FootProvider());
        register(HeadItem.class, new HeadProvider());
        emptyItem = new PlaceholderItem();
    }

    private T getItemNonNull(int position) {
        return data.get(position);
    }

    public void addFooterView(View footerView) {
        final FootProvider providerFor = (FootProvider) this.getProviderFor(FootItem.class);
        providerFor.setFooterView(footerView);
        // Counted before the footer exists, so it is the new footer's position: a header plus 3
        // rows gives 4, and the list grows to 5.
        final int itemCount = getItemCount();
        if (null == footer) {
            footer = new FootItem();
            notifyItemInserted(itemCount);
        } else {
            notifyItemChanged(itemCount - 1);
        }
    }

    public int positionOf(@NonNull Object item) {
        if (item == header) {
            return 0;
        }
        if (item == footer) {
            return getItemCount() - 1;
        }
        // indexOf compares with equals, while header and footer match by identity; a miss stays -1
        // and gets no header shift.
        final int index = data.indexOf(item);
        return hasHeader() && index >= 0 ? index + 1 : index;
    }

    public void clearData() {
        FootItem tempFootItem = footer;
        HeadItem tempHeadItem = header;
        int removeSize = getItemCount();
        data.clear();
        // With header and footer nulled, getItemCount is 0 while the removal of all removeSize
        // rows is reported. Restoring them then re-inserts only these two: a header, 3 rows and a
        // footer give 5 removed, then 2 inserted at 0.
        header = null;
        footer = null;
        notifyItemRangeRemoved(0, removeSize);
        //这里相当与数组列表都全部清除了，如果尾巴有话再添加上加上
        footer = tempFootItem;
        //头
        header = tempHeadItem;
        notifyItemRangeInserted(0, getItemCount());
    }

    /** The data rows themselves (no header or footer), for callers that walk or edit them. */
    public List<T> getAll() {
        return data;
    }

    public int getDataSize() {
        // data is null after replaceData(null); that counts as no rows.
        return data == null ? 0 : data.size();
    }

    public boolean hasHeader() {
        return header != null;
    }

    public void removeFooter() {
        if (null != footer) {
            final int itemCount = getItemCount();
            footer = null;
            notifyItemRemoved(itemCount - 1);
        }
    }

    @Override
    public final Object getItem(int position) {
        if (position == 0 && header != null) {
            return header;
        }
        if (position == getItemCount() - 1 && footer != null) {
            return footer;
        }
        // With a header at position 0, the data index is one less than the position.
        T t = getItemNonNull(header != null ? position - 1 : position);
        return t == null ? emptyItem : t;

    }

    @Override
    public final int getItemCount() {
        int size = getDataSize();
        if (footer != null) {
            size++;
        }
        if (header != null) {
            size++;
        }
        return size;
    }

    public void addHeaderView(View headerView) {
        final HeadProvider headProvider = (HeadProvider) this.getProviderFor(HeadItem.class);
        headProvider.setHeaderView(headerView);
        if (null == header) {
            header = new HeadItem();
            notifyItemInserted(0);
        } else {
            notifyItemChanged(0);
        }
    }

    /**
     * 清空后重新填充数据，保留头尾
     */
    public void setData2(List<T> list) {
        // A null list changes nothing; an empty list clears the rows but keeps header and footer.
        if (list == null) {
            return;
        }
        FootItem tempFootItem = footer;
        HeadItem tempHeadItem = header;
        int removeSize = getItemCount();
        data.clear();
        header = null;
        footer = null;
        notifyItemRangeRemoved(0, removeSize);
        //这里相当与数组列表都全部清除了，如果尾巴有话再添加上加上
        footer = tempFootItem;
        //头
        header = tempHeadItem;
        data.addAll(list);
        notifyItemRangeInserted(0, getItemCount());
    }

    public void addData(List<T> list) {
        // New rows start right after the last row: a header, 3 rows and a footer give a count of
        // 5, so they start at 4 and the footer moves down. list must not be null.
        int start = getItemCount();
        if (footer != null) {
            start--;
        }
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void replaceData(List<T> list) {
        // Old and new rows are not compared, so everything is rebound; header and footer stay.
        data = list;
        notifyDataSetChanged();
    }

    /** The list's rows become the adapter's data (as replaceData). */
    public void replaceItems(List<T> list) {
        replaceData(list);
    }

    /** The rows go after the current ones and are shown. */
    public void addItems(List<T> list) {
        addData(list);
        notifyDataSetChanged();
    }
}
