package com.dratetia.libraries.clinfo.ui.detail.adapter.recommend

import com.dratetia.libraries.clinfo.model.info.RecommendItem
import com.dratetia.libraries.clinfo.ui.detail.provider.recommend.DetailRecommendItemProvider
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter

/**
 * The horizontal list of recommended articles under an information detail: one card per
 * RecommendItem; setItems replaces the whole list.
 */
class DetailRecommendAdapter : MultiTypeAdapter() {

    private var items: ItemList = ItemList()

    init {
        register(RecommendItem::class.java, DetailRecommendItemProvider())
    }

    fun setItems(items: ItemList) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Any = items[position]

    override fun getItemCount(): Int = items.size
}
