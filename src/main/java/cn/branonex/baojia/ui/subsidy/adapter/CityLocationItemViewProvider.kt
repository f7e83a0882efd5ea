/*
 * Binds the located-city row at the top of the city list, showing the city name from the
 * LocationData. Each bind decides what a tap does. A city code of "-1" sends the tap to
 * reLocation, and any other code hands the CityModel to clickListener.
 */
package cn.branonex.baojia.ui.subsidy.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.subsidy.CityModel
import cn.branonex.baojia.model.subsidy.LocationData
import cn.branonex.baojia.utils.inflate2
import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 * 城市定位
 */
class CityLocationItemViewProvider(
        private val clickListener: (model: CityModel) -> Unit,
        private val reLocation: () -> Unit
) : ItemProvider<LocationData, CityLocationItemViewProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(parent.inflate2(R.layout.bj_row_city_list_location))
    }

    /**
     * The click listener is set again on every bind because a recycled holder would otherwise keep
     * the action of the item it showed before.
     */
    override fun bindViewHolder(holder: ViewHolder, item: LocationData) {
        holder.cityView.text = item.data.cityName
        if("-1" == item.data.cityCode){
            holder.rowView.setOnClickListener{
                reLocation()
            }
        }else{
            holder.rowView.setOnClickListener{
                clickListener.invoke(item.data)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cityView = itemView.findViewById(R.id.location_city) as TextView
        val rowView = itemView.findViewById(R.id.location_row) as View
    }
}
