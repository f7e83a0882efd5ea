/*
 * Supplies the row for a forum Title item in a multi-type RecyclerView list. The row is a
 * start-aligned TextView with a drawable background, and binding shows item.title.
 */
package cn.branonex.wzsearch.ui.tab_forum.adapter.provider

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.model.forum.Title
import cn.branonex.dratetia.widget.MainRecommendDecoration
import cn.branonex.wzsearch.R
import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 *
 * 推荐标题
 *
 */
class RecTitleProvider : ItemProvider<Title, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val textView = TextView(parent.context)
        textView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The left padding uses dividerInset while the top and bottom use dividerHeight, so the
        // text is indented by the inset and has gaps the size of a divider above and below it.
        textView.setPadding(
            MainRecommendDecoration.dividerInset,
            MainRecommendDecoration.dividerHeight,
            0,
            MainRecommendDecoration.dividerHeight
        )
        textView.gravity = Gravity.START
        textView.textSize = 14f
        textView.setBackgroundResource(R.drawable.bg_find_footgroup_title)
        textView.setTextColor(parent.resources.getColor(R.color.color_exper_sub_title))
        // An anonymous ViewHolder is enough because binding reads the TextView straight from
        // itemView.
        return object : RecyclerView.ViewHolder(textView) {}
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Title) {
        // The cast holds because onCreateViewHolder made the TextView itself the item view; only
        // the title field is shown.
        val textView = holder.itemView as TextView
        textView.text = item.title
    }
}
