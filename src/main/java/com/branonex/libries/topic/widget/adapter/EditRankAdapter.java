/*
 * Shows an editable list of rank strings in a multi-type list, optionally followed by one footer
 * row. The strings live in the caller's list given to setItems, which the adapter holds and
 * changes in place when a row is removed. The footer is virtual: it is counted in getItemCount and
 * returned by getItem as the last position only while hasFooter is set. The listener setters reach
 * the string provider registered in the constructor, so they rely on that registration.
 */
package com.branonex.libries.topic.widget.adapter;

import android.view.View;

import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;
import com.dratetia.libraries.clui.multitype.list.items.FootItem;
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider;
import com.branonex.libries.topic.widget.SendRankView;
import com.branonex.libries.topic.widget.provider.RankStringProvider;

import java.util.List;

public class EditRankAdapter extends MultiTypeAdapter {

    private List<String> rankItems;
    private boolean hasFooter;

    public EditRankAdapter() {
        register(FootItem.class, new FootProvider());
        register(String.class, new RankStringProvider(new OnItemRemoveListener() {
            @Override
            public void onItemRemove(int position) {
                // Removal changes the list passed to setItems, so its owner sees it too; removing
                // index 1 of 4 leaves size 3 and then rebinds indices 1 and 2.
                rankItems.remove(position);
                EditRankAdapter.this.notifyItemRemoved(position);
                // 更新移除item与原排名尾index之间的index序号
                if (position != rankItems.size()) {
                    notifyItemRangeChanged(position, rankItems.size() - position);
                }
            }
        }));
    }

    /**
     * A null list counts as zero ranks, so the adapter can be shown before setItems is called.
     */
    private int getRankCount() {
        if (rankItems == null) {
            return 0;
        } else {
            return rankItems.size();
        }
    }

    /**
     * Notifies before clearing the flag, because getItemCount() - 1 must still count the footer to
     * point at its slot.
     */
    public void removeFooter() {
        if (hasFooter) {
            notifyItemRemoved(getItemCount() - 1);
            hasFooter = false;
        }
    }

    @Override
    public Object getItem(int position) {
        // The footer, when present, is always the last position; a fresh FootItem is returned each
        // time and its view comes from the FootProvider.
        if (position == getItemCount() - 1 && hasFooter) {
            return new FootItem();
        }
        return rankItems.get(position);
    }

    @Override
    public int getItemCount() {
        int size = getRankCount();
        if (hasFooter) {
            size += 1;
        }
        return size;
    }

    public void setRankListener(SendRankView.RankChangeListener listener) {
        // The cast relies on the constructor having registered a RankStringProvider for String.
        RankStringProvider itemViewBinder = (RankStringProvider) getProviderFor(String.class);
        itemViewBinder.setRankChangeListener(listener);
    }

    public void setAddClickListener(View.OnClickListener listener) {
        RankStringProvider itemViewBinder = (RankStringProvider) getProviderFor(String.class);
        itemViewBinder.setClickListener(listener);
    }

    public void setItems(List<String> items) {
        this.rankItems = items;
        notifyDataSetChanged();
    }

    public void addFooter(View footerView) {
        // set custom footerView
        FootProvider footView = (FootProvider) getProviderFor(FootItem.class);
        footView.setFooterView(footerView);

        // An existing footer is just rebound with the new view; otherwise the flag is set first so
        // getItemCount() - 1 is the new last slot, e.g. with 3 ranks the footer is inserted at 3.
        if (hasFooter) {
            notifyItemChanged(getItemCount() - 1);
        } else {
            hasFooter = true;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public interface OnItemRemoveListener {
        void onItemRemove(int position);
    }
}
