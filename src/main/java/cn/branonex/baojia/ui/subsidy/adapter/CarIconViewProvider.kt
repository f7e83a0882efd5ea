/*
 * Shows the model's typeIcon entries as a three-column grid inside one list item. Rows are
 * delegated to a CarIconAdapter, which each holder creates once along with its layout manager and
 * spacing decoration.
 */
package cn.branonex.baojia.ui.subsidy.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.subsidy.CarTypeIcon
import cn.branonex.baojia.ui.widget.SpacesItemDecoration
import cn.branonex.baojia.utils.inflate2
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.DensityUtils

class CarIconViewProvider
    : ItemProvider<CarTypeIcon, CarIconViewProvider.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        /**
         * The inflated root itself is cast to RecyclerView, so the root view of bj_row_car_icon
         * must be one.
         */
        private val recyclerView = itemView as RecyclerView
        val adapter: CarIconAdapter

        init {
            adapter = CarIconAdapter()
            recyclerView.layoutManager = GridLayoutManager(itemView.context,3)
            // The decoration is added in init rather than on bind, so it is attached once and
            // spacing does not pile up when the holder is reused.
            recyclerView.addItemDecoration(SpacesItemDecoration(DensityUtils.dp(15f),15))
            recyclerView.adapter = adapter
        }

    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = parent.inflate2(R.layout.bj_row_car_icon)
        return ViewHolder(view)
    }

    override fun bindViewHolder(holder: ViewHolder, model: CarTypeIcon) {
        model.typeIcon?.let {
            // A mutable copy is passed because CarIconAdapter keeps the list it is given.
            holder.adapter.setItems(it.toMutableList())
        }
    }

}
