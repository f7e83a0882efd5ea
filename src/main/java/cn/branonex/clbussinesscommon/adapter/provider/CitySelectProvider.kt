/*
 * Inflates the city-row layout into a CitySelectViewHolder and binds one city's Chinese name to
 * it. Tapping a row first logs a tracking event and then calls the click callback supplied by
 * CityListAdapter.
 */
package cn.branonex.clbussinesscommon.adapter.provider

import android.view.LayoutInflater
import android.view.ViewGroup
import cn.branonex.clbussinesscommon.R
import cn.branonex.clbussinesscommon.misc.EventTracker
import cn.branonex.clbussinesscommon.model.CLBCCitySelectModel
import com.dratetia.libraries.clui.multitype.ItemProvider

class CitySelectProvider(val clickListener: (CLBCCitySelectModel) -> Unit) : ItemProvider<CLBCCitySelectModel, CitySelectViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): CitySelectViewHolder {
        val view = inflater.inflate(R.layout.clbc_city_select, parent, false)
        return CitySelectViewHolder(view)
    }

    override fun bindViewHolder(holder: CitySelectViewHolder, model: CLBCCitySelectModel) {
        holder.cityName.text = model.city_cn
        // The listener is set again on every bind, so a recycled holder always reports the model
        // it currently shows rather than an earlier one.
        holder.itemView.setOnClickListener {
            EventTracker.logEvent(it.context, "820_city", model.city_cn)
            clickListener(model)
        }
    }

}
