/*
 * Supplies a String-typed title row for a multi-type RecyclerView list. Each created row is a
 * centered, white-backed TextView built in code, and binding writes the string into it.
 */
package cn.branonex.wzsearch.ui.tab_forum.adapter.provider

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.widget.MainRecommendDecoration
import cn.branonex.wzsearch.R
import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 *
 * 关注标题
 *
 */
class AttentionTitleProvider : ItemProvider<String, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val textView = TextView(parent.context)
        textView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Top and bottom padding reuse MainRecommendDecoration.dividerInset, so changing that
        // inset also changes the height of this title row.
        textView.setPadding(
            0,
            MainRecommendDecoration.dividerInset,
            0,
            MainRecommendDecoration.dividerInset
        )
        textView.gravity = Gravity.CENTER
        textView.textSize = 14f
        textView.setBackgroundColor(Color.WHITE)
        textView.setTextColor(parent.resources.getColor(R.color.color_express_title_view))
        // An anonymous ViewHolder is enough because binding reads the TextView straight from
        // itemView.
        return object : RecyclerView.ViewHolder(textView) {}
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: String) {
        // The cast holds because onCreateViewHolder made the TextView itself the item view.
        val textView = holder.itemView as TextView
        textView.text = item
    }
}
