/*
 * Shows a service-box banner as a nested grid of its service items, with the column count chosen
 * from the number of items. VH builds the inner RecyclerView and its adapter once. bindViewHolder
 * passes the banner's item list to VH.bindItems, which swaps in a new GridLayoutManager before
 * handing the items to the adapter.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.model.info.CommonBanner
import com.dratetia.libraries.clinfo.model.info.ServiceBoxItem
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libraries.clui.multitype.ItemProvider

class InfoServiceBoxProvider : ItemProvider<CommonBanner, InfoServiceBoxProvider.VH>() {
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val spanCount = 4
        private val spanCountLarge = 5
        private val recyclerView: RecyclerView = itemView.findViewById(R.id.m_recyclerView)
        private val adapter: InfoServiceBoxAdapter = InfoServiceBoxAdapter()

        /**
         * Nested scrolling is turned off so the inner grid does not scroll apart from the outer
         * list. The 4-column manager set here is replaced on every non-empty bind.
         */
        init {
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.layoutManager = GridLayoutManager(itemView.context, spanCount)
            recyclerView.adapter = adapter
        }

        fun bindItems(list: List<ServiceBoxItem>?) {
            // A null or empty list returns before any change, so the grid keeps whatever it showed
            // before.
            if (list.isNullOrEmpty()) {
                return
            }
            // More than five items are cut to the first five, shown in five columns. For example,
            // 7 items show items 0 to 4 in 5 columns.
            if (list.size > spanCountLarge) {
                val result = list.subList(0, spanCountLarge)
                recyclerView.layoutManager = GridLayoutManager(
                    itemView.context,
                    if (result.size == spanCount) spanCount else spanCountLarge
                )
                adapter.replaceData(result)
                return
            }
            // Four or fewer items use 4 columns, and exactly five use 5. For example, 3 items fill
            // 3 of 4 cells.
            recyclerView.layoutManager =
                GridLayoutManager(itemView.context, if (list.size <= spanCount) spanCount else spanCountLarge)
            adapter.replaceData(list)
        }
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH {
        val root = inflater.inflate(R.layout.ci_item_service_box_layout, parent, false)
        return VH(root)
    }

    override fun bindViewHolder(holder: VH, item: CommonBanner) {
        holder.bindItems(item.items)
    }

    class InfoServiceBoxAdapter : BaseMultiAdapter<ServiceBoxItem>() {
        init {
            register(ServiceBoxItem::class.java, InfoServiceBoxItemProvider())
        }
    }
}
