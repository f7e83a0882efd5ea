/*
 * Adapter holding a flat list of BannerItem, with each row drawn by the SingleBannerAdapter
 * registered at construction.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider

import com.dratetia.libraries.clcommunity.model.banner.BannerItem
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter

internal class BannerListAdapter : BaseMultiAdapter<BannerItem>() {
    init {
        register(BannerItem::class.java, SingleBannerAdapter())
    }
}
