/*
 * Backs the city list with sticky letter headers and a side-bar index, keyed on CityModel rows.
 * Each row's group string picks both the header id and the header label. positionOf maps a
 * side-bar letter to the first row whose group starts with it.
 */
package cn.branonex.baojia.ui.subsidy.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.subsidy.CityModel
import cn.branonex.baojia.ui.subsidy.widget.RecyclerViewSideBar
import com.dratetia.support.cllistfragment.ListAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

/**
 * 城市列表
 */
class CityListAdapter : ListAdapter(), StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, RecyclerViewSideBar.SideBarIndex {

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_row_city_list_header, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    /**
     * Cities with the same group share one header id. A null group uses the code of '#' and is
     * labelled "#", and rows that are not CityModel get -1 and no header.
     */
    override fun getHeaderId(position: Int): Long {
        val item = getItem(position)
        return if (item is CityModel) {
            item.group?.hashCode()?.toLong() ?: '#'.toLong()
        } else {
            -1
        }
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder.itemView as TextView).text = if (item is CityModel) {
            item.group
        } else {
            null
        } ?: "#"
    }

    /**
     * Returns the first city row whose group's first letter equals c, ignoring case, or -1 if no
     * row matches.
     */
    override fun positionOf(c: Char): Int {
        for (position in 0 until itemCount) {
            val item = getItem(position)
            if (item is CityModel && item.group?.get(0)?.equals(c, true) == true) {
                return position
            }
        }
        return -1
    }
}
