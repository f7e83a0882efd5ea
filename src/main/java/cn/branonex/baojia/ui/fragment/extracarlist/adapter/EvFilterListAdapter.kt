/*
 * Backs a list that mixes number, popularity and safety car rows with rank titles. Each model
 * class is bound to its own view provider when the adapter is built. Later pages of results go
 * through appendItems, which grows the current list instead of replacing it.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter

import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemNumberViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemPopularViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemSafeViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.RankTitleViewProvider

import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.support.cllistfragment.ListAdapter
import com.dratetia.support.clutils.utils.CollectionUtils

class EvFilterListAdapter : ListAdapter() {
    init {
        register(CarItemNumberViewProvider.NumberItem::class.java, CarItemNumberViewProvider())
        register(CarItemPopularViewProvider.PopularItem::class.java, CarItemPopularViewProvider())
        register(CarItemSafeViewProvider.RankCarItem::class.java, CarItemSafeViewProvider())
        register(RankTitleViewProvider.TitleItem::class.java, RankTitleViewProvider())
    }


    /**
     * Skips input that CollectionUtils.isEmpty flags or that has no elements, so an empty page
     * causes no refresh. Otherwise it appends after the current rows and calls
     * notifyDataSetChanged, which rebinds the whole list rather than only the new range.
     */
    override fun appendItems(newItems: ItemList) {
        if (CollectionUtils.isEmpty(newItems) || newItems.isEmpty()) {
            return
        }
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
