/*
 * Backs a ranking list built from numbered, popularity and safety car rows plus rank title rows.
 * One provider is registered per model class when the adapter is constructed. New pages extend the
 * list through appendItems.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter

import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemNumberViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemPopularViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemSafeViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.RankTitleViewProvider

import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.support.cllistfragment.ListAdapter
import com.dratetia.support.clutils.utils.CollectionUtils

class RankListAdapter: ListAdapter(){
    init {
        register(CarItemNumberViewProvider.NumberItem::class.java, CarItemNumberViewProvider())
        register(CarItemPopularViewProvider.PopularItem::class.java, CarItemPopularViewProvider())
        register(CarItemSafeViewProvider.RankCarItem::class.java, CarItemSafeViewProvider())
        register(RankTitleViewProvider.TitleItem::class.java, RankTitleViewProvider())
    }

    /**
     * The CollectionUtils and isEmpty checks stop a refresh for pages without rows. Otherwise the
     * rows go at the end and notifyDataSetChanged rebinds every visible row.
     */
    override fun appendItems(newItems: ItemList) {
        if (CollectionUtils.isEmpty(newItems) || newItems.isEmpty()) {
            return
        }
        items.addAll(newItems)
        notifyDataSetChanged()
    }


}
