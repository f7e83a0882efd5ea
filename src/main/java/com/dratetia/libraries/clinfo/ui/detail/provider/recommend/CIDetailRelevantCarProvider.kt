/*
 * Shows one RelevantCar as a horizontal row: a fixed-size picture on the left, with the name over
 * the price to its right. Building and binding live in the companion so CIDetailSecondCarProvider
 * can make the same rows for its cars. The provider's own two methods only forward to them. A row
 * opens the car's link when tapped, if it has one.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider.recommend

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.g.model.RelevantCar
import com.dratetia.libraries.clinfo.utils.ClinfoUtils
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.DensityUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * A car series an information is about: its picture, name and price; a tap opens its link.
 */
class CIDetailRelevantCarProvider : ItemProvider<RelevantCar, CIDetailRelevantCarProvider.Holder>() {

    /**
     * root is handed to the ViewHolder as itemView. The three child views are kept so binding
     * needs no lookups.
     */
    class Holder(root: LinearLayout, val picView: SimpleDraweeView, val nameView: TextView, val priceView: TextView) :
        RecyclerView.ViewHolder(root)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return createCarHolder(parent)
    }

    override fun bindViewHolder(holder: Holder, item: RelevantCar) {
        bindCar(holder, item)
    }

    companion object {
        fun createCarHolder(parent: ViewGroup): Holder {
            val context = parent.context
            val root = LinearLayout(context)
            root.orientation = LinearLayout.HORIZONTAL
            root.gravity = Gravity.CENTER_VERTICAL
            root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val padding = DensityUtils.dip2px(15f)
            root.setPadding(padding, DensityUtils.dip2px(8f), padding, DensityUtils.dip2px(8f))
            val pic = SimpleDraweeView(context)
            root.addView(pic, LinearLayout.LayoutParams(DensityUtils.dip2px(90f), DensityUtils.dip2px(60f)))
            val texts = LinearLayout(context)
            texts.orientation = LinearLayout.VERTICAL
            texts.setPadding(DensityUtils.dip2px(10f), 0, 0, 0)
            val name = TextView(context)
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            val price = TextView(context)
            price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            texts.addView(name)
            texts.addView(price)
            // Width 0 with weight 1 makes the text column fill whatever width the 90x60dp picture
            // and the padding leave.
            root.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            return Holder(root, pic, name, price)
        }

        fun bindCar(holder: Holder, car: RelevantCar) {
            holder.picView.setImageURI(car.pic)
            holder.nameView.text = car.name
            holder.priceView.text = car.price
            // The listener is replaced on every bind, so a recycled row never opens an earlier
            // car's link. The link is checked at tap time, and when it is null or empty the tap
            // does nothing.
            holder.itemView.setOnClickListener {
                if (!car.link.isNullOrEmpty()) {
                    ClinfoUtils.openUrl(it.context, car.link)
                }
            }
        }
    }
}
