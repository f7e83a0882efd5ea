/*
 * Backs an alphabetical car-brand list with sticky group headers and a side-bar index. Rows
 * holding a CarTypeBrandModel carry a group string. getHeaderId turns that string into a header
 * key, and onBindHeaderViewHolder shows it, or "#", in the inflated header TextView. positionOf
 * finds the first row of a group when the side bar is touched, and all other row types get no
 * header.
 */
package cn.branonex.baojia.ui.subsidy.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.subsidy.CarTypeBrandModel
import cn.branonex.baojia.model.subsidy.CarTypeHotCar
import cn.branonex.baojia.model.subsidy.CarTypeIcon
import cn.branonex.baojia.ui.subsidy.widget.RecyclerViewSideBar
import com.dratetia.support.cllistfragment.ListAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

/**
 * 车型列表
 */
class CarTypeListAdapter : ListAdapter(), StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, RecyclerViewSideBar.SideBarIndex {

    /**
     * Hot-car rows and icon rows are drawn by their own providers, which are registered once when
     * the adapter is built.
     */
    init {
        register(CarTypeHotCar::class.java, CarHotCarViewProvider())
        register(CarTypeIcon::class.java, CarIconViewProvider())
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_row_city_list_header, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    /**
     * Brand rows in the same group share the id from the group's hashCode, so group "A" gives 65.
     * A null group falls back to the char code of '#', which is 35 and matches the "#" label.
     * Non-brand rows get -1, which the sticky-headers library treats as having no header.
     */
    override fun getHeaderId(position: Int): Long {
        val item = getItem(position)
        return if (item is CarTypeBrandModel) {
            item.group?.hashCode()?.toLong() ?: '#'.toLong()
        } else {
            -1
        }
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder.itemView as TextView).text = if (item is CarTypeBrandModel) {
            item.group
        } else {
            null
        } ?: "#"
    }

    /**
     * Scans linearly and returns the first brand row whose group starts with c, ignoring case, so
     * 'b' finds group "B". Returns -1 when no group matches.
     */
    override fun positionOf(c: Char): Int {
        for (position in 0 until itemCount) {
            val item = getItem(position)
            val flag = item is CarTypeBrandModel
            val firstChar: Char? = if (flag) (item as CarTypeBrandModel).group?.get(0) else null
            val left: Boolean? = firstChar?.equals(c, true)
            if (item is CarTypeBrandModel && item.group?.get(0)?.equals(c, true) == true) {
                return position
            }
        }
        return -1
    }
}
