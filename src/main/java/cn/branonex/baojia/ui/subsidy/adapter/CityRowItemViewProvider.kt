/*
 * Binds one city row, using the inflated root directly as the name TextView, and reports a tap
 * with the row's CityModel.
 */
package cn.branonex.baojia.ui.subsidy.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.subsidy.CityModel
import cn.branonex.baojia.utils.inflate2
import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 * 城市列表
 */
class CityRowItemViewProvider(
        private val clickListener: (model: CityModel) -> Unit
) : ItemProvider<CityModel, CityRowItemViewProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(parent.inflate2(R.layout.bj_row_city_list_item))
    }

    override fun bindViewHolder(holder: ViewHolder, item: CityModel) {
        // Because of the safe cast, a layout whose root is not a TextView leaves the row blank and
        // untappable instead of throwing.
        val view = holder.itemView as? TextView
        view?.text = item.cityName
        view?.setOnClickListener{ clickListener.invoke(item) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
