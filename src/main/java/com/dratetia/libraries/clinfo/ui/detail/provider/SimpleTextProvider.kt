/*
 * Draws a row that holds a mixed list of recommendation entries as a vertical stack of plain
 * TextViews inside one padded LinearLayout. createViewHolder builds only the empty container.
 * bindViewHolder clears it and walks the list. Section titles, used-car blocks (their title, then
 * one line per car), single cars and articles all go through addLine. addLine makes one TextView
 * per non-empty text and wires a tap to the link when there is one.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.g.model.RelevantCar
import com.dratetia.libraries.clinfo.g.model.SecondCar
import com.dratetia.libraries.clinfo.g.model.SectionHeader
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.ui.detail.provider.item.ListItemProvider
import com.dratetia.libraries.clinfo.utils.ClinfoUtils
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * Draws a ListItemProvider row as plain text lines: a section title, one line per car (name and
 * price) and one per related article; a line with a link opens it.
 */
class SimpleTextProvider : com.dratetia.libraries.clui.multitype.ItemProvider<ListItemProvider, SimpleTextProvider.Holder>() {

    class Holder(val container: LinearLayout) : RecyclerView.ViewHolder(container)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val container = LinearLayout(parent.context)
        container.orientation = LinearLayout.VERTICAL
        container.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = DensityUtils.dip2px(15f)
        container.setPadding(padding, 0, padding, 0)
        return Holder(container)
    }

    override fun bindViewHolder(holder: Holder, item: ListItemProvider) {
        // A recycled holder still carries the lines of its previous item, so they are dropped
        // before new ones are added. Every bind therefore creates fresh TextViews.
        holder.container.removeAllViews()
        // Entries of any other type match no branch and draw nothing. A null list leaves the
        // container empty.
        item.items?.forEach { entry ->
            when (entry) {
                is SectionHeader -> addLine(holder, entry.title, null, 16f)
                is SecondCar -> {
                    addLine(holder, entry.title, entry.link, 16f)
                    entry.list?.forEach { addCar(holder, it) }
                }
                is RelevantCar -> addCar(holder, entry)
                is InfoItem -> addLine(holder, if (TextUtils.isEmpty(entry.title)) entry.content else entry.title, entry.link, 15f)
            }
        }
    }

    private fun addCar(holder: Holder, car: RelevantCar) {
        // The price is appended after two spaces only when present. For example, name X with price
        // Y gives "X  Y", and with no price just "X".
        val text = if (TextUtils.isEmpty(car.price)) car.name else car.name + "  " + car.price
        addLine(holder, text, car.link, 15f)
    }

    private fun addLine(holder: Holder, text: String?, link: String?, size: Float) {
        // A null or empty text adds no view at all, so an entry without text leaves no gap.
        if (TextUtils.isEmpty(text)) {
            return
        }
        val view = TextView(holder.container.context)
        view.text = text
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        val padding = DensityUtils.dip2px(8f)
        view.setPadding(0, padding, 0, padding)
        // Only lines with a link get a click listener, so the others are not clickable.
        if (!TextUtils.isEmpty(link)) {
            view.setOnClickListener { ClinfoUtils.openUrl(it.context, link!!) }
        }
        holder.container.addView(view)
    }
}
