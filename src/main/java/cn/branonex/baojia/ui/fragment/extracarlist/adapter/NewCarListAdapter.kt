/*
 * Backs a list that mixes DateItem rows with CarIntoMarketModel rows, each drawn by its own
 * registered provider.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter

import cn.branonex.baojia.model.CarIntoMarketModel
import cn.branonex.baojia.ui.fragment.extracarlist.provider.NewCarDateViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.NewCarItemViewProvider

import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.support.cllistfragment.ListAdapter
import com.dratetia.support.clutils.utils.CollectionUtils

class NewCarListAdapter : ListAdapter() {
    init {
        register(NewCarDateViewProvider.DateItem::class.java, NewCarDateViewProvider())
        register(CarIntoMarketModel::class.java, NewCarItemViewProvider())
    }

    /**
     * Later pages are added after the current rows with a full refresh. Empty pages are dropped
     * without notifying.
     */
    override fun appendItems(newItems: ItemList) {
        if (CollectionUtils.isEmpty(newItems) || newItems.isEmpty()) {
            return
        }
        items.addAll(newItems)
        notifyDataSetChanged()
    }

}
