/*
 * Renders a plain group header: bind copies the TitleItem's title string into the single TextView
 * of the inflated header layout.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import com.dratetia.libraries.clui.multitype.ItemProvider

class DisplaceTitleViewProvider :
    ItemProvider<DisplaceTitleViewProvider.TitleItem, DisplaceTitleViewProvider.ViewHolder>() {
    override fun bindViewHolder(holder: ViewHolder, item: TitleItem) {
        holder.titleView.setText(item.title)
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Inflated with attachToRoot set to false so the parent's layout params apply while
        // RecyclerView adds the view itself.
        return ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.bj_carinfo_introduce_list_group_title, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById<TextView>(R.id.bj_car_group_title)
    }

    /**
     * Holds only the header text; the list uses one instance per header.
     */
    class TitleItem(val title: String)
}
