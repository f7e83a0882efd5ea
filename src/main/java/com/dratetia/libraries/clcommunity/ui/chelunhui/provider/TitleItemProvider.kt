/*
 * Shows a plain String as a gray section title on a light background, built in code without a
 * layout file.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.DensityUtils

class TitleItemProvider : ItemProvider<String, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val textView = TextView(parent.context)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        textView.layoutParams = RecyclerView.LayoutParams(-1, -2)
        textView.textSize = 14f
        textView.includeFontPadding = false
        textView.setTextColor(ResourcesCompat.getColor(parent.resources, R.color.cl_999_color, null))
        // 16dp left, 4dp top and bottom, no right padding; includeFontPadding is off so the
        // vertical spacing comes from this padding alone.
        textView.setPadding(DensityUtils.dpToPx(16f), DensityUtils.dpToPx(4f), 0, DensityUtils.dpToPx(4f))
        textView.setBackgroundColor(ResourcesCompat.getColor(parent.resources, R.color.cl_f4f5f6_color, null))
        // No extra fields are needed, so an empty anonymous ViewHolder wraps the TextView.
        return object : RecyclerView.ViewHolder(textView) {

        }
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: String) {
        // The cast holds because onCreateViewHolder builds the item view as a TextView.
        val textView = holder.itemView as TextView
        textView.text = item
    }

}
