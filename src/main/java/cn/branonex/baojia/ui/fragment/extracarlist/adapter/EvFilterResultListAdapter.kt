/*
 * Backs the filtered result list, where every row is a FilterItem drawn by
 * EvFilterItemViewProvider.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter

import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvFilterItemViewProvider

import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.support.cllistfragment.ListAdapter
import com.dratetia.support.clutils.utils.CollectionUtils

class EvFilterResultListAdapter : ListAdapter() {
    init {
        register(EvFilterItemViewProvider.FilterItem::class.java, EvFilterItemViewProvider())
    }

    /**
     * Appends a non-empty page after the existing rows and refreshes the full list. Empty input
     * leaves items untouched.
     */
    override fun appendItems(newItems: ItemList) {
        if (CollectionUtils.isEmpty(newItems) || newItems.isEmpty()) {
            return
        }
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
