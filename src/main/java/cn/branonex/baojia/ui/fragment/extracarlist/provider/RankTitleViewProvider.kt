/*
 * Renders a ranking list title: createViewHolder inflates the title row and caches its TextView,
 * and bindViewHolder copies TitleItem.title into it, so a null title shows a blank heading.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 * 榜单的标题
 */
class RankTitleViewProvider : ItemProvider<RankTitleViewProvider.TitleItem, RankTitleViewProvider.ViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): RankTitleViewProvider.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_item_rank_title, parent, false)
        return RankTitleViewProvider.ViewHolder(view)
    }

    override fun bindViewHolder(holder: ViewHolder, it: TitleItem) {
        holder.titleView.text = it.title
    }

    class TitleItem(val title: String?)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast assumes tv_title is a TextView; if it is missing or of another type, creating
         * the holder throws.
         */
        val titleView: TextView = itemView.findViewById<View>(R.id.tv_title) as TextView
    }
}
