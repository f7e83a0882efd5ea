/*
 * Inflates a fixed section title row. bindViewHolder is empty, so every TitleModel shows the
 * layout's own content and no model data reaches the view.
 */
package cn.branonex.dratetia.ui.main.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.ui.main.adapter.TitleModel
import com.dratetia.libraries.clui.multitype.ItemProvider

class TitleItemProvider : ItemProvider<TitleModel, TitleItemProvider.TitleViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): TitleViewHolder {
        val view = inflater.inflate(R.layout.item_forum_main_title, parent, false)
        return TitleViewHolder(view)
    }

    override fun bindViewHolder(holder: TitleViewHolder, c: TitleModel) {

    }

    /**
     * Keeps no view references, since nothing is bound.
     */
    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
