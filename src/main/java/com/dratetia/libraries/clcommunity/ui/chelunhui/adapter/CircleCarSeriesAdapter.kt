/*
 * Lists BarInfo rows through CircleCarSeriesProvider and places them under sticky headers keyed by
 * each row's group text. The side bar calls positionForLetter to jump to a letter. The
 * sticky-header decoration calls getHeaderId and the header holder methods, and rows that share a
 * group share one header.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.chelunhui.BarInfo
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.CircleCarSeriesProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.widget.RecyclerViewSideBar
import com.dratetia.support.cllistfragment.ListAdapter

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

class CircleCarSeriesAdapter(private val type: Int, click: (BarInfo) -> Unit) : ListAdapter(),
    StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, RecyclerViewSideBar.SideBarIndex {

    init {
        setShowFooter(false)
        register(BarInfo::class.java, CircleCarSeriesProvider(type, click))
    }

    /**
     * Scans from the start and returns the first index whose group begins with letter, ignoring
     * case, or -1 if there is none. Items that are not BarInfo, and null or empty groups, are
     * skipped. Example: groups A, A, B with letter 'b' returns 2.
     */
    override fun positionForLetter(letter: Char): Int {
        (0 until itemCount).forEach { index ->
            val forum = getItem(index) as? BarInfo
            forum?.group?.let {
                if (it.isNotEmpty() && it[0].equals(letter, true)) {
                    return index
                }
            }
        }

        return -1
    }

    /**
     * A null group hashes to 0, so all rows without a group share one header.
     */
    override fun getHeaderId(position: Int): Long {
        val forum = getItem(position) as? BarInfo

        // -1 means the item has no header
        return if (forum != null) forum.group.hashCode().toLong() else -1L
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.clcom_city_list_header, parent, false)

        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val forum = getItem(position) as? BarInfo

        // The root of the header layout must be a TextView, or this cast throws.
        val textView = holder.itemView as TextView

        textView.text = forum?.group ?: "#"
    }

}
