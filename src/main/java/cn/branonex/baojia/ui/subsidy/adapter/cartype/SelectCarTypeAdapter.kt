/*
 * Shows car type models as RecyclerView rows and reports taps through the click lambda. Each row
 * is filled from a model's market attributes, horsepower and gearbox. updateCarTypes replaces the
 * whole backing list and redraws every row. onCreateViewHolder inflates the row layout, and
 * ItemHolder looks up its four text views once per row view. onBindViewHolder then fills those
 * views by position.
 */
package cn.branonex.baojia.ui.subsidy.adapter.cartype

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.subsidy.CarTypeModel

class SelectCarTypeAdapter(private val context: Context, private val rowClickListener: (carTypeInfo: CarTypeModel) -> Unit) : RecyclerView.Adapter<SelectCarTypeAdapter.ItemHolder>() {

    /**
     * Owned by the adapter and changed only through updateCarTypes.
     */
    private val carTypes = mutableListOf<CarTypeModel>()

    override fun getItemCount(): Int {
        return carTypes.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        carTypes[position].run {
            with(holder) {
                nameView.text = "${marketAttribute?.year}款 ${carName}"
                detailView.text = "${horsePower}马力 ${gearNum}档${transType}"
                guidePriceView.text = "指导价 ${marketAttribute?.officialReferPrice}"
                referencePriceView.text = " ${marketAttribute?.subsidyPrice}万起"
            }
            // The listener is set again on every bind, so a recycled row view calls back with the
            // model now bound to it rather than an earlier one.
            holder.itemView.setOnClickListener {
                rowClickListener(this)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.bj_row_car_type_info_layout, parent, false)
        return ItemHolder(view)
    }

    /**
     * A null list keeps the current rows, while an empty list clears them.
     */
    fun updateCarTypes(list: List<CarTypeModel>?) {
        list?.let {
            carTypes.clear()
            carTypes.addAll(it)
            notifyDataSetChanged()
        }
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.cartype_name)
        val detailView: TextView = itemView.findViewById(R.id.cartype_detail)
        val referencePriceView: TextView = itemView.findViewById(R.id.cartype_reference_price)
        val guidePriceView: TextView = itemView.findViewById(R.id.cartype_guide_price)
    }

}
