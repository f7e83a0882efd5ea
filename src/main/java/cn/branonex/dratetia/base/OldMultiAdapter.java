/*
 * Lays out a list as an optional head item, the subclass's data rows, then an optional foot item,
 * and registers providers so the base adapter can draw the head and foot. getItemCount and getItem
 * both allow for whichever of the two items is set, while subclasses supply only the data count
 * and rows by data index.
 */
package cn.branonex.dratetia.base;

import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;
import com.dratetia.libraries.clui.multitype.list.items.FootItem;
import com.dratetia.libraries.clui.multitype.list.items.HeadItem;
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider;
import com.dratetia.libraries.clui.multitype.list.provider.HeadProvider;

/**
 * 多样式ListAdapter，可在数据前后附加头部和尾部。
 */
@Deprecated
public abstract class OldMultiAdapter extends MultiTypeAdapter {

    public OldMultiAdapter() {
        register(FootItem.class, new FootProvider());
        register(HeadItem.class, new HeadProvider());
    }

    @Override
    public Object getItem(int position) {
        if (position == 0 && this.headItem != null) {
            return this.headItem;
        }

        if (position == getItemCount() - 1 && this.footItem != null) {
            return this.footItem;
        }

        // With a head item set, the data index is position minus one; e.g. a head, three rows and
        // a foot give a count of 5, positions 1–3 map to rows 0–2, and position 4 is the foot.
        return getItemNonNull(this.headItem != null ? position - 1 : position);
    }

    public abstract int getDataCount();

    public abstract Object getItemNonNull(int position);

    @Override
    public int getItemCount() {
        int orginalCount = getDataCount();
        if (footItem != null) {
            orginalCount++;
        }

        if (headItem != null) {
            orginalCount++;
        }

        return orginalCount;
    }

    private FootItem footItem;
    private HeadItem headItem;

}
