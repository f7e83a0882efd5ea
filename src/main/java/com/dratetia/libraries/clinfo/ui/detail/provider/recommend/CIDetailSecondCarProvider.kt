/*
 * Shows a SecondCar as a vertical block. A bold title is created once in createViewHolder. Under
 * it, each bind builds one car row per entry with CIDetailRelevantCarProvider's companion, so
 * these rows look and respond to taps like related-car rows.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider.recommend

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.g.model.SecondCar
import com.dratetia.libraries.clinfo.utils.ClinfoUtils
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * The used-car block under an information detail: its title (a tap opens the block's link) over
 * one row per car, drawn as the related-car rows are.
 */
class CIDetailSecondCarProvider : ItemProvider<SecondCar, CIDetailSecondCarProvider.Holder>() {

    class Holder(val root: LinearLayout, val titleView: TextView) : RecyclerView.ViewHolder(root)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val root = LinearLayout(parent.context)
        root.orientation = LinearLayout.VERTICAL
        root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val title = TextView(parent.context)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        title.typeface = Typeface.DEFAULT_BOLD
        val padding = DensityUtils.dip2px(15f)
        title.setPadding(padding, padding, padding, DensityUtils.dip2px(5f))
        root.addView(title)
        return Holder(root, title)
    }

    override fun bindViewHolder(holder: Holder, item: SecondCar) {
        holder.titleView.text = item.title
        // Set on every bind so the tap follows the current item. A null or empty link makes the
        // tap do nothing.
        holder.titleView.setOnClickListener {
            if (!item.link.isNullOrEmpty()) {
                ClinfoUtils.openUrl(it.context, item.link)
            }
        }
        // Rows from an earlier binding go; the title stays first.
        while (holder.root.childCount > 1) {
            holder.root.removeViewAt(1)
        }
        // Rows are not reused: each bind builds new car views. For example, binding a 3-car block
        // over one that had 2 removes 2 children and adds 3. A null list leaves only the title.
        item.list?.forEach { car ->
            val carHolder = CIDetailRelevantCarProvider.createCarHolder(holder.root)
            CIDetailRelevantCarProvider.bindCar(carHolder, car)
            // The explicit LinearLayout params replace the RecyclerView ones createCarHolder set,
            // since the row now sits inside this LinearLayout.
            holder.root.addView(carHolder.itemView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }
}
