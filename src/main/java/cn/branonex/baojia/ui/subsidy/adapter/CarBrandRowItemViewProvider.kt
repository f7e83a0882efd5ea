/*
 * Shows one car brand per list row. The provider inflates the row layout, and its holder looks up
 * the container, logo and name views once. Each bind fills those views from a CarTypeBrandModel
 * and sends taps back to the constructor's callback with that model.
 */
package cn.branonex.baojia.ui.subsidy.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.subsidy.CarTypeBrandModel
import cn.branonex.baojia.utils.inflate2
import cn.branonex.baojia.utils.show
import com.dratetia.libraries.clui.multitype.ItemProvider

class CarBrandRowItemViewProvider(private val clickListener: (brand: CarTypeBrandModel) -> Unit)
    : ItemProvider<CarTypeBrandModel, CarBrandRowItemViewProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = parent.inflate2(R.layout.bj_row_brand_item_new)
        return ViewHolder(view)
    }

    override fun bindViewHolder(holder: ViewHolder, model: CarTypeBrandModel) {
        holder.brandName.text = model.name
        val photo = model.photo
        if (photo != null) {
            holder.brandImage.show( photo)
        } else {
            // Without a photo the drawable is cleared, so a recycled row does not keep another
            // brand's logo.
            holder.brandImage.setImageDrawable(null)
        }
        // The listener is set on the row container, not on itemView; if the layout has no view
        // with that id, the safe call skips it and taps do nothing.
        holder.rowLayout?.setOnClickListener {
            clickListener(model)
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rowLayout = itemView.findViewById<RelativeLayout>(R.id.row)
        val brandImage = itemView.findViewById<ImageView>(R.id.brand_img)
        val brandName = itemView.findViewById<TextView>(R.id.brand_name)
    }
}
