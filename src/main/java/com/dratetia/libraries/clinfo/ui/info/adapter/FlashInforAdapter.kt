/*
 * Appends a page of items to the list, skipping null or empty pages, and refreshes every row with
 * notifyDataSetChanged rather than a range insert.
 */
package com.dratetia.libraries.clinfo.ui.info.adapter

import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.support.cllistfragment.ListAdapter
import com.dratetia.support.clutils.utils.CollectionUtils

class FlashInforAdapter : ListAdapter() {

    override fun appendItems(items: ItemList) {
        if (CollectionUtils.isNullOrEmpty(items) || items.isEmpty()) {
            return
        }
        this.getItems().addAll(items)
        notifyDataSetChanged()
    }

}
