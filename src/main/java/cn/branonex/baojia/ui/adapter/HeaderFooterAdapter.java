/*
 * Base RecyclerView adapter that wraps a subclass's data rows with at most one header at position
 * 0 and one footer at the last position. It holds the item list, keeps view types 0 and 1 for the
 * header and footer, and sends every other type to createDataViewHolder and bindDataViewHolder.
 * Subclasses receive adapter positions, and getItem removes the header offset for them.
 */
package cn.branonex.baojia.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView.Adapter with Header && Footer
 *
 */
public abstract class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reserved view types. A getDataViewType override must not return 0 or 1, or a data row at
     * that position would be built as a header or footer.
     */
    private static final int ITEM_HEADER = 0;
    private static final int ITEM_FOOTER = 1;

    protected boolean hasHeader;
    protected boolean hasFooter;
    private View headerView;
    private View footerView;
    /**
     * Created once; every later footer request gets this same holder.
     */
    FooterHolder footerHolder;

    public void addFooter(@NonNull View view) {
        // A second footer is ignored.
        if (hasFooter) {
            return;
        }
        hasFooter = true;
        footerView = view;
        // hasFooter is set first, so getItemCount()-1 is already the footer's position. Example: 3
        // items and no header give a count of 4 and an insert at 3.
        notifyItemInserted(getItemCount() - 1);
    }

    public void addHeader(@NonNull View view) {
        // Only one header is allowed; later calls with a view already set are ignored.
        if (headerView != null) {
            return;
        }
        // If hasHeader was already true (it is a protected field), position 0 already existed and
        // no insert is announced.
        boolean wasShown = hasHeader;
        hasHeader = true;
        headerView = view;
        if (!wasShown) {
            notifyItemInserted(0);
        }
    }

    public int getDataCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Removes the header offset. Example: with a header, position 3 maps to items.get(2), and
     * position 0 gives -1 and returns null.
     */
    public T getItem(int position) {
        if (hasHeader) {
            position--;        // header
        }
        if (position < 0) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public final int getItemCount() {
        // Data rows plus one for each of header and footer. Example: 5 items with both give 7.
        int count = getDataCount();
        if (hasHeader) {
            count++;
        }
        if (hasFooter) {
            count++;
        }

        return count;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return ITEM_HEADER;
        }

        // With both header and footer but no data, the header sits at 0 and the footer at 1.
        if (hasFooter && position == getItemCount() - 1) {
            return ITEM_FOOTER;
        }

        return getDataViewType(position);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are supplied whole, so they have nothing to bind.
        if (holder instanceof HeaderHolder || holder instanceof FooterHolder) {
            return;
        }
        // The adapter position is passed unchanged; subclasses call getItem to account for the
        // header.
        bindDataViewHolder((VH)holder, position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM_HEADER:
                // A new holder wraps the same headerView each time.
                holder = new HeaderHolder(headerView);
                break;

            case ITEM_FOOTER:
                if (footerHolder == null) {
                    footerHolder = new FooterHolder(footerView);
                }
                holder = footerHolder;
                break;

                default:
                    holder = createDataViewHolder(parent, viewType);
            break;
        }

        return holder;
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    protected List<T> items;

    /**
     * Swaps the reference only; no notify call is made here.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * Receives the adapter position, header included. Any non-reserved value works.
     */
    public int getDataViewType(int position) {
        return 2;
    }

    protected abstract void bindDataViewHolder(VH holder, int position);

    protected abstract VH createDataViewHolder(ViewGroup parent, int viewType);
}
