/*
 * Draws the heading of a result group from the title of a BaseSearchModel.
 */
package cn.branonex.dratetia.ui.main.search.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.model.search.BaseSearchModel
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder

/**
 * 显示搜索头
 */
class SearchHeadProvider : ItemProvider<BaseSearchModel, SearchHeadProvider.HeadHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): HeadHolder {
        return HeadHolder(inflater.inflate(R.layout.clcommunity_item_search_head, parent, false))
    }

    /**
     * The inflated layout's root must itself be a TextView, because the whole itemView is cast to
     * one; any other root throws ClassCastException.
     */
    override fun bindViewHolder(holder: HeadHolder, item: BaseSearchModel) {
        (holder.itemView as TextView).text = item.title
    }

    inner class HeadHolder(itemView: View?) : BaseHolder(itemView)
}
