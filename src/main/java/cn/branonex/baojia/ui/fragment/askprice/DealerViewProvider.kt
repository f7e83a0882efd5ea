/*
 * Binds one dealer row of the ask-price list. The checked state lives in the model's
 * isSelectAskPrice, not in the view, so a recycled row shows the right state after every bind. A
 * row tap flips the model value and mirrors it on the check box. Views missing from the layout
 * come back null and are skipped through safe calls.
 */
package cn.branonex.baojia.ui.fragment.askprice

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.YiCheDealerList
import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 * A dealer in the ask-price dealer picker: name, prices, region and address; a tap checks or
 * unchecks the dealer for the price request (its isSelectAskPrice).
 */
class DealerViewProvider : ItemProvider<YiCheDealerList, DealerViewProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.bj_row_dealer_list_item, parent, false))
    }

    override fun bindViewHolder(holder: ViewHolder, dealer: YiCheDealerList) {
        holder.dealerName?.text = dealer.DealerName
        // Both prices are shown as their plain toString values, with no formatting.
        holder.nowPrice?.text = dealer.CarVendorPrice.toString()
        holder.beforePrice?.text = dealer.CarAdvicePrice.toString()
        // The strike-through flag is OR-ed in, so binding the same row many times leaves the other
        // paint flags as they were.
        holder.beforePrice?.let { it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
        holder.saleRegion?.text = dealer.SaleRegion
        holder.dealerAddress?.text = dealer.DealerSaleAddr
        // Only an IsPromotion of 0 hides the promotion tag; any other value shows it.
        holder.promotionTag?.visibility = if (dealer.IsPromotion == 0) View.GONE else View.VISIBLE
        holder.checkBox?.isChecked = dealer.isSelectAskPrice
        // Each bind sets a new click listener, so a recycled row always toggles the dealer it now
        // shows.
        holder.itemView.setOnClickListener {
            dealer.isSelectAskPrice = !dealer.isSelectAskPrice
            holder.checkBox?.isChecked = dealer.isSelectAskPrice
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox? = itemView.findViewById(R.id.checkBox)
        val promotionTag: TextView? = itemView.findViewById(R.id.isPromotion)
        val nowPrice: TextView? = itemView.findViewById(R.id.nowPrice)
        val beforePrice: TextView? = itemView.findViewById(R.id.beforePrice)
        val saleRegion: TextView? = itemView.findViewById(R.id.saleRegion)
        val dealerName: TextView? = itemView.findViewById(R.id.dealerName)
        val dealerAddress: TextView? = itemView.findViewById(R.id.dealer_address)
    }
}
