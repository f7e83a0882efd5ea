/*
 * Backs the recommended car list, registering RecomTitleItem headers and the three car row models
 * with their providers when constructed.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter

import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemNumberViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemPopularViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemSafeViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.RecomTitleViewProvider

import com.dratetia.support.cllistfragment.ListAdapter

/**
 * No appendItems override exists here, so adding pages uses ListAdapter's own behavior rather than
 * the empty-input check used by the other list adapters.
 */
class RecommendCarListAdapter : ListAdapter() {
    init {
        register(RecomTitleViewProvider.RecomTitleItem::class.java, RecomTitleViewProvider())
        register(CarItemNumberViewProvider.NumberItem::class.java, CarItemNumberViewProvider())
        register(CarItemPopularViewProvider.PopularItem::class.java, CarItemPopularViewProvider())
        register(CarItemSafeViewProvider.RankCarItem::class.java, CarItemSafeViewProvider())
    }
}
