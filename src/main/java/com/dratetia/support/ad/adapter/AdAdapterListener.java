package com.dratetia.support.ad.adapter;

/**
 * Hears an AdAdapter's ads change: true when ads were added to the end, false when the list was
 * replaced. Views name the call onChanged or onDataChanged; the adapter makes both.
 */
public interface AdAdapterListener {
    default void onChanged(boolean appended) {
    }

    default void onDataChanged(boolean appended) {
    }
}
