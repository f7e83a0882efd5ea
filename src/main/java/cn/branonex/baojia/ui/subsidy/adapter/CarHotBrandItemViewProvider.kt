/*
 * Shows a whole block of hot brands as one list item. The brand list is wrapped in HotCarData and
 * handed to a SelectHotCarSeriesWidget, which lays it out. The widget reports taps by index, and
 * the provider maps each index back to a brand and passes it to the constructor's callback.
 */
package cn.branonex.baojia.ui.subsidy.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.subsidy.CarTypeHotBrandModel
import cn.branonex.baojia.ui.subsidy.widget.SelectHotCarSeriesWidget
import cn.branonex.baojia.utils.inflate2
import com.dratetia.libraries.clui.multitype.ItemProvider

class CarHotBrandItemViewProvider(private val clickListener: (brand: CarTypeHotBrandModel) -> Unit)
    : ItemProvider<CarHotBrandItemViewProvider.HotCarData, CarHotBrandItemViewProvider.ViewHolder>() {

    /**
     * Wraps the brand list so the group binds as a single item; the list order defines the indices
     * that the widget reports.
     */
    data class HotCarData (
            val carHotDatumTypeHots:MutableList<CarTypeHotBrandModel>
    )


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val hotCarView = itemView.findViewById<SelectHotCarSeriesWidget>(R.id.ht_view)
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = parent.inflate2(R.layout.bj_row_hot_brand_item)
        return ViewHolder(view)
    }

    override fun bindViewHolder(holder: ViewHolder, model: HotCarData) {
        holder.hotCarView.setBrandLayout(model.carHotDatumTypeHots)
        holder.hotCarView.setOnClickItemListener( object : SelectHotCarSeriesWidget.OnClickItemListener {
            override fun onClickItem(position: Int) {
                // The position must be a valid index into this list, or the lookup throws
                // IndexOutOfBoundsException.
                clickListener(model.carHotDatumTypeHots[position])
            }
        })
    }
}
