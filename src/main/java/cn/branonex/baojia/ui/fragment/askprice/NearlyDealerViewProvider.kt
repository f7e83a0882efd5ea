/*
 * Shows the fixed title row for nearby dealers, using the header view of the shared floor-price
 * head layout. Item carries no data, so each bind writes the same text.
 */
package cn.branonex.baojia.ui.fragment.askprice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import com.dratetia.libraries.clui.multitype.ItemProvider

/** The title row over the nearby dealers, which follow the dealers of the chosen city. */
class NearlyDealerViewProvider : ItemProvider<NearlyDealerViewProvider.Item, NearlyDealerViewProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.bj_row_head_ask_floor_price, parent, false))
    }

    override fun bindViewHolder(holder: ViewHolder, item: Item) {
        // The text is set on every bind because the layout's header text may differ from this
        // title.
        holder.title.text = "附近经销商"
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.header)
    }

    class Item
}
