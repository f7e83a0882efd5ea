/*
 * Shows a SectionHeader as a single bold TextView that is itself the row. createViewHolder builds
 * and styles it once, with 15dp padding and only 5dp below so the title sits close to the block it
 * heads. bindViewHolder only swaps the text.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider.recommend

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.g.model.SectionHeader
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.DensityUtils

/** The bold title over a block of recommendations under an information detail (相关车系, ...). */
class CIDetailRecommendTitleProvider : ItemProvider<SectionHeader, CIDetailRecommendTitleProvider.Holder>() {

    class Holder(val titleView: TextView) : RecyclerView.ViewHolder(titleView)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = TextView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        view.typeface = Typeface.DEFAULT_BOLD
        val padding = DensityUtils.dip2px(15f)
        view.setPadding(padding, padding, padding, DensityUtils.dip2px(5f))
        return Holder(view)
    }

    override fun bindViewHolder(holder: Holder, item: SectionHeader) {
        // Only the text changes per bind. The size, weight and padding set at creation carry over
        // to recycled rows.
        holder.titleView.text = item.title
    }
}
