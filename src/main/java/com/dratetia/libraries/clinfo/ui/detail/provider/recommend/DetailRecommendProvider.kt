/*
 * Shows a list of recommendations as one outer row that holds its own horizontal RecyclerView.
 * Each Holder builds its DetailRecommendAdapter and attaches it once in init. Binding then only
 * swaps the adapter's items, and the nested list is never rebuilt.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider.recommend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.model.info.RecommendList
import com.dratetia.libraries.clinfo.ui.detail.adapter.recommend.DetailRecommendAdapter
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.libraries.clui.multitype.ItemProvider

class DetailRecommendProvider : ItemProvider<RecommendList, DetailRecommendProvider.Holder>() {
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerContent)
        /**
         * There is one adapter per holder, and it is reused for every model bound to that holder.
         */
        val adapter = DetailRecommendAdapter()

        init {
            recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = adapter
        }
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.ci_detail_recommend, parent, false))
    }

    override fun bindViewHolder(holder: Holder, model: RecommendList) {
        // A new ItemList is built on each bind. When model.list is null it stays empty, which
        // clears items left over from an earlier bind of a recycled holder.
        holder.adapter.setItems(ItemList().also { items -> model.list?.let { items.addAll(it) } })
    }
}
