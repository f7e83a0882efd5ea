/*
 * Binds a ClInfoWebTitleItem to a row with its title, its source and an optional formatted time.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.g.model.ClInfoWebTitleItem
import com.dratetia.libraries.clinfo.utils.ClInfoTimeFormatter
import com.dratetia.libraries.clui.multitype.ItemProvider

class ClInfoWebUrlTitleProvider : ItemProvider<ClInfoWebTitleItem, ClInfoWebUrlTitleProvider.Holder>() {
    class Holder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        /**
         * The !! makes a layout missing any of these ids fail when the holder is created.
         */
        val titleView = rootView.findViewById<TextView>(R.id.tvTitle)!!
        val timeView = rootView.findViewById<TextView>(R.id.tvTime)!!
        val srcView = rootView.findViewById<TextView>(R.id.tvSrc)!!
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // The passed inflater is not used; one is taken from the parent's context.
        val root = LayoutInflater.from(parent.context).inflate(R.layout.ci_item_web_url_title, parent, false)
        return Holder(root)
    }

    override fun bindViewHolder(holder: Holder, model: ClInfoWebTitleItem) {
        holder.titleView.text = model.title
        // The time view is cleared and hidden first, so a recycled row never keeps a previous
        // item's time.
        holder.timeView.text = null
        holder.timeView.visibility = View.GONE
        try {
            model.time?.let {
                // It becomes visible only if time parses as a Long and the formatter returns
                // non-null. A value such as "abc" throws in toLong, the exception is swallowed
                // below, and the view stays hidden.
                ClInfoTimeFormatter.formatTime(it.toLong())?.let {
                    holder.timeView.text = it
                    holder.timeView.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
        }
        holder.srcView.text = model.src
    }
}
