/*
 * Renders a date heading in the new-car list: createViewHolder inflates the date row and caches
 * its TextView, and bindViewHolder writes DateItem.date into it.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 * 新车上市日期
 */
class NewCarDateViewProvider : ItemProvider<NewCarDateViewProvider.DateItem, NewCarDateViewProvider.ViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_item_new_car_date, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewHolder(infoHolder: ViewHolder, it: DateItem) {
        infoHolder.dateView.text = it.date
    }


    /**
     * The date is shown exactly as given; a null date leaves the heading blank.
     */
    class DateItem(val date: String?)

    /**
     * Finds the date view once per holder, not on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateView = itemView.findViewById<TextView>(R.id.tv_date)
    }
}
