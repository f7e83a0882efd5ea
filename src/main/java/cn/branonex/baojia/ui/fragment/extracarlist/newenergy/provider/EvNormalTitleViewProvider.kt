package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * The letter title over a group of new-energy series; the list pins it as its sticky header and
 * the side bar jumps to it by its first character.
 */
class EvNormalTitleViewProvider : ItemProvider<EvNormalTitleViewProvider.TitleItem, EvNormalTitleViewProvider.ViewHolder>() {

    class TitleItem(val title: String?)

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val textView = TextView(parent.context)
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = DensityUtils.dp2px(15)
        textView.setPadding(padding, padding / 3, padding, padding / 3)
        textView.textSize = 13f
        textView.setTextColor(Color.parseColor("#666666"))
        textView.setBackgroundColor(Color.parseColor("#F4F4F8"))
        return ViewHolder(textView)
    }

    override fun bindViewHolder(holder: ViewHolder, item: TitleItem) {
        holder.textView.text = item.title
    }
}
