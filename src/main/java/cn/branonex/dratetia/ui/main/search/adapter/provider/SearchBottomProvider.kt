/*
 * Renders the "show more" row for a SearchKeyword and attaches a BottomClickListener that carries
 * the row's type and keyword.
 */
package cn.branonex.dratetia.ui.main.search.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.branonex.dratetia.R
import cn.branonex.dratetia.ui.main.search.vm.SearchKeyword
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder

/**
 * 显示搜索更多
 */
class SearchBottomProvider : ItemProvider<SearchKeyword, SearchBottomProvider.HeadHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): HeadHolder {
        return HeadHolder(inflater.inflate(R.layout.clcommunity_item_search_bottom, parent, false))
    }

    override fun bindViewHolder(holder: HeadHolder, item: SearchKeyword) {
        // Each bind sets a new listener, which replaces the one left by the holder's previous
        // item, so a recycled row opens the search for its current item.
        holder.itemView.setOnClickListener(BottomClickListener(holder, item))
    }

    inner class HeadHolder(itemView: View?) : BaseHolder(itemView)
}
