/*
 * Shows hot cars as a horizontally scrolling strip nested inside one list item. Each holder builds
 * its own MainCarInfoAdapter and inner RecyclerView setup once, and each bind passes the model's
 * hotCar list to that adapter.
 */
package cn.branonex.baojia.ui.subsidy.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.subsidy.CarTypeHotCar
import cn.branonex.baojia.utils.inflate2
import com.dratetia.libraries.clui.multitype.ItemProvider

class CarHotCarViewProvider
    : ItemProvider<CarTypeHotCar, CarHotCarViewProvider.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The found view is cast to RecyclerView, so the layout's recyclerContent view must be
         * one, or constructing the holder throws ClassCastException.
         */
        private val recyclerView = itemView.findViewById<View>(R.id.recyclerContent) as RecyclerView
        val adapter: MainCarInfoAdapter = MainCarInfoAdapter()

        init {
            recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            // Nested scrolling is turned off so the inner horizontal list does not take part in
            // the outer list's nested scroll handling.
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.adapter = adapter
        }
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = parent.inflate2(R.layout.bj_row_car_hot)
        return ViewHolder(view)
    }

    override fun bindViewHolder(holder: ViewHolder, model: CarTypeHotCar) {
        model.hotCar?.let {
            holder.adapter.setItems(it)
        }

    }

}
