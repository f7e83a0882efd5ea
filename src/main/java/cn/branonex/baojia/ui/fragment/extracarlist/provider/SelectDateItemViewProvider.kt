/*
 * Turns each CarIntoMarketConditionModel into one row of a multitype list. createViewHolder
 * inflates the row, and the nested ViewHolder keeps its two CheckedTextViews. bindViewHolder then
 * copies the item's checked flag, subtitle and title into those views and sends row clicks to the
 * onClick lambda given by the owner. The provider holds no selection state itself: the highlight
 * follows item.isChecked, so the owner must update the models and rebind to move it.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.provider

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.CarIntoMarketConditionModel
import com.dratetia.libraries.clui.multitype.ItemProvider

class SelectDateItemViewProvider(val onClick: (CarIntoMarketConditionModel) -> Unit) : ItemProvider<CarIntoMarketConditionModel, SelectDateItemViewProvider.ViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The view is inflated with the parent's context and attachToRoot is false, because the
        // RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_item_date_item, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewHolder(infoHolder: ViewHolder, item: CarIntoMarketConditionModel) {
        // Both text views and the background are set in each branch because a recycled holder
        // still shows whatever the previous item set.
        if (item.isChecked) {
            infoHolder.yearView.isChecked = true
            infoHolder.monthView.isChecked = true
            infoHolder.itemView.setBackgroundResource(R.color.clButtonBackgroundColor)
        } else {
            infoHolder.yearView.isChecked = false
            infoHolder.monthView.isChecked = false
            infoHolder.itemView.setBackgroundColor(Color.parseColor(""))
        }

        // The subtitle goes into yearView and the title into monthView. A null or empty value
        // hides its view with GONE, so the other one takes the space.
        if (!item.subtitle.isNullOrEmpty()) {
            infoHolder.yearView.text = item.subtitle
            infoHolder.yearView.visibility = View.VISIBLE
        } else {
            infoHolder.yearView.visibility = View.GONE
        }

        if (!item.title.isNullOrEmpty()) {
            infoHolder.monthView.text = item.title
            infoHolder.monthView.visibility = View.VISIBLE
        } else {
            infoHolder.monthView.visibility = View.GONE
        }

        // The listener is replaced on every bind, so a click reports the item bound now and not
        // one from an earlier bind.
        infoHolder.itemView.setOnClickListener {
            onClick(item)
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val yearView: CheckedTextView = itemView.findViewById(R.id.tv_year)
        val monthView: CheckedTextView = itemView.findViewById(R.id.tv_month)
    }
}
