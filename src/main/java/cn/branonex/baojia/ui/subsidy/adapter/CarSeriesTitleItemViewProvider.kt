/*
 * Shows a section title row by writing the model's title straight into the inflated header view.
 * The holder is empty and keeps no view references.
 */
package cn.branonex.baojia.ui.subsidy.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.utils.inflate2
import com.dratetia.libraries.clui.multitype.ItemProvider

class CarSeriesTitleItemViewProvider
    : ItemProvider<CarSeriesTitle, CarSeriesTitleItemViewProvider.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = parent.inflate2(R.layout.bj_row_city_list_header)
        return ViewHolder(view)
    }

    // The cast requires the root of bj_row_city_list_header to be a TextView; otherwise binding
    // throws ClassCastException.
    override fun bindViewHolder(holder: ViewHolder, model: CarSeriesTitle) {
        (holder.itemView as TextView).text = model.title
    }

}
