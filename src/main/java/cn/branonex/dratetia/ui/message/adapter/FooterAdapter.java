/*
 * Base adapter that adds at most one footer row after a subclass's content rows. Subclasses supply
 * the content count, content view types and content holders. Once addFooter has been called, the
 * last position and view type 0 belong to the footer, which is wrapped in a plain holder.
 */
package cn.branonex.dratetia.ui.message.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.list.YFootView;

/**
 * @Description 用于添加footer的adapter
 */
public abstract class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private YFootView footerView;

    private boolean footerAdded = false;

    public void addFooter(YFootView footerView) {

        // Only the first call takes effect and later footers are ignored; no notify method is
        // called, so an already shown list does not learn of the new row from here.
        if (footerAdded) {
            return;
        }
        footerAdded = true;
        this.footerView = footerView;
    }

    public boolean hasFooter() {
        return footerAdded;
    }

    @Override
    public final int getItemCount() {
        int contentCount = getContentCount();
        return footerAdded ? contentCount + 1 : contentCount;
    }

    @Override
    public final int getItemViewType(int position) {
        // Example: 3 content rows plus a footer give a count of 4, so position 3 is type 0;
        // without a footer, position 2 is the last and goes to getContentItemType.
        if (position == getItemCount() - 1) {
            if (footerAdded) {
                return 0;
            }
        }
        return getContentItemType(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 always builds the footer holder, so getContentItemType must never return 0 for a
        // content row.
        if (viewType == 0) {
            return new FooterViewHolder(footerView);
        }
        return createContentViewHolder(parent, viewType);
    }


    public abstract int getContentItemType(int position);

    public abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType);

    public abstract int getContentCount();

    //================================
    //
    //          viewholder
    //
    //================================
    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

}
