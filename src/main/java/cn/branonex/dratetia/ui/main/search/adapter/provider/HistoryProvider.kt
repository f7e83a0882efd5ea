/*
 * Draws each history keyword as a row. Tapping a row runs the search again through the shared
 * SearchViewModel. When the list is shown inside SearchDialog, the tap also writes the keyword
 * back into the dialog.
 */
package cn.branonex.dratetia.ui.main.search.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import cn.branonex.dratetia.R
import cn.branonex.dratetia.ui.main.search.vm.SearchViewModel
import cn.branonex.dratetia.widget.dialog.SearchDialog
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import cn.branonex.common.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder

/**
 * 历史记录
 */
class HistoryProvider(fragment: Fragment) : ItemProvider<String, HistoryProvider.HistoryHolder>() {

    /**
     * Taken from the fragment's ViewModel scope, so it is the same SearchViewModel the fragment
     * gets for that scope; it is looked up once, when the provider is created.
     */
    val viewModel: SearchViewModel = ViewModelProviders.of(fragment)[SearchViewModel::class.java]

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): HistoryHolder {
        return HistoryHolder(inflater.inflate(R.layout.clcommunity_item_search, parent, false))
    }

    override fun bindViewHolder(holder: HistoryHolder, keyword: String) {
        holder.name.text = keyword
        holder.itemView.setOnClickListener {
            // 点击历史记录搜索
            viewModel.search(keyword)
            // SearchDialog 中需要把关键词设置回去
            if (CommunityUtils.getContext(holder) is SearchDialog) {
                (CommunityUtils.getContext(holder) as SearchDialog).setKeyword(keyword)
            }
        }
    }

    /**
     * name is lateinit, so reading it before it is bound to R.id.tv_name throws.
     */
    inner class HistoryHolder(itemView: View?) : BaseHolder(itemView) {

        @ResourceId(R.id.tv_name)
        lateinit var name: TextView
    }
}
