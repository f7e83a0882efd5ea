/*
 * Binds one car-series row in a comparison list: the picture through Glide, the name, a coloured
 * HTML price line, an intro line and a row of tag chips built in code. createViewHolder inflates
 * the row and sets the Glide request manager that bindViewHolder later uses, so binding relies on
 * this provider having created a holder first. Each bind clears the price text and the tag row
 * before refilling them. It then attaches an ItemClickListener for the series.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.CarMarketAttributeModel
import cn.branonex.baojia.model.CarSeriesModel
import cn.branonex.baojia.utils.inflate2
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.DensityUtils

class CompareCarTypeViewProvider : ItemProvider<CompareCarTypeViewProvider.CarSeriesItem, CompareCarTypeViewProvider.ViewHolder>() {

    /**
     * Set in createViewHolder from the parent's context; reading it before any holder has been
     * created throws, because it is lateinit.
     */
    lateinit var glideRequest: RequestManager

    override fun bindViewHolder(holder: ViewHolder, model: CarSeriesItem) {
        val seriesModel = model.carSeriesModel
        glideRequest.load(seriesModel.picture).into(holder.carImage)
        holder.nameView.text = seriesModel.aliasName
        var marketAttributeModel: CarMarketAttributeModel?
        marketAttributeModel = seriesModel.market_attribute
        // Cleared first so that a series without market data or a dealer price shows no price left
        // over from a previously bound row.
        holder.priceView.text = ""
        if (marketAttributeModel != null) {
            if(!TextUtils.isEmpty(marketAttributeModel.dealer_price)){
                val price = marketAttributeModel.dealer_price.replace("", "", false)
                // With no price reduction only the guide price is shown; otherwise the reduction
                // follows in a second colour after a down arrow.
                if (TextUtils.isEmpty(marketAttributeModel.price_reduction)) {
                    holder.priceView.text = Html.fromHtml("指导价  <font color='#FF6666'>$price</font>  万")
                } else {
                    holder.priceView.text = Html.fromHtml("指导价  <font color='#FF6666'>$price</font>  万      <font color='#3EC5A5'>↓${marketAttributeModel.price_reduction}</font>")
                }
            }
            holder.introView.text = marketAttributeModel.country_name + "/" + marketAttributeModel.car_level_name +
                "" + marketAttributeModel.oil_consume
        }
        // Removes the chips from an earlier bind; without this, each rebind of a recycled row
        // would append another set.
        holder.tagLayout.removeAllViews()
        if (seriesModel.tags != null) {
            for (tag in seriesModel.tags) {
                val context: Context = holder.tagLayout.context
                val tagText = TextView(context)
                val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Each chip gets an 8 dp bottom margin, 8 dp side padding and 1 dp top and bottom
                // padding.
                layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(8.0f))
                tagText.setPadding(DensityUtils.dpToPx(8.0f), DensityUtils.dpToPx(1.0f), DensityUtils.dpToPx(8.0f), DensityUtils.dpToPx(1.0f))
                tagText.layoutParams = layoutParams
                tagText.text = tag.content
                tagText.setTextSize(10.0f)
                // If Color.parseColor rejects the tag colour, it throws here. The chip then keeps
                // its default text colour and no rounded background, but it is still added below.
                try {
                    tagText.setTextColor(Color.parseColor(tag.color))
                    //圆角背景
                    val r = DensityUtils.dpToPx(15.0f)
                    val colorString = tag.color.replace("#", "", false)
                    val bgColor = Color.parseColor(String.format("", colorString))
                    val bg = GradientDrawable()
                    bg.setColor(bgColor)
                    bg.cornerRadius = r.toFloat()
                    tagText.background = bg
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                holder.tagLayout.addView(tagText)
            }
        }
        holder.itemView.setOnClickListener(ItemClickListener(seriesModel))
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewHolder = ViewHolder(parent.inflate2(R.layout.bj_row_compare_type_item))
        glideRequest = Glide.with(parent.context)
        return viewHolder
    }

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val carImage = itemView.findViewById<ImageView>(R.id.iv_car)
        val nameView = itemView.findViewById<TextView>(R.id.tv_name)
        val priceView = itemView.findViewById<TextView>(R.id.tv_price)
        val introView = itemView.findViewById<TextView>(R.id.tv_intro)
        val tagLayout = itemView.findViewById<LinearLayout>(R.id.ll_tag)
    }

    class CarSeriesItem(val carSeriesModel: CarSeriesModel)
}
