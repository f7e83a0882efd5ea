/*
 * Shows one car series per row: a name, a dealer price, a picture whose URL may hold a
 * placeholder, and an optional tag badge. Taps on the whole row go to the constructor's callback.
 * The holder looks up its views once, and each bind loads images through ImageLoader or the show
 * helper.
 */
package cn.branonex.baojia.ui.subsidy.adapter

import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.dratetia.model.forum.MSize
import cn.branonex.baojia.model.subsidy.JsonCarSeriesData
import cn.branonex.baojia.utils.ImageSizeUtils
import cn.branonex.baojia.utils.inflate2
import cn.branonex.baojia.utils.show
import com.bumptech.glide.load.DecodeFormat
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.image.ImageConfig
import com.dratetia.support.image.ImageLoader

class CarSeriesRowItemViewProvider(private val clickListener: (series: JsonCarSeriesData) -> Unit)
    : ItemProvider<JsonCarSeriesData, CarSeriesRowItemViewProvider.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rowView = itemView.findViewById<View>(R.id.row)
        private val headerView = itemView.findViewById<TextView>(R.id.header)
        val carImage = itemView.findViewById<ImageView>(R.id.car_img)
        val nameView = itemView.findViewById<TextView>(R.id.car_name)
        val priceView = itemView.findViewById<TextView>(R.id.car_price)
        val indicatorView = itemView.findViewById<ImageView>(R.id.imageview_indicator)
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = parent.inflate2(R.layout.bj_row_cartype_new)
        return ViewHolder(view)
    }

    override fun bindViewHolder(holder: ViewHolder, model: JsonCarSeriesData) {
        holder.nameView.text = model.aliasName

        //车系经销商价格
        holder.priceView.text = (model.dealerPrice)
        holder.priceView.visibility = View.VISIBLE
        // Text sizes and price visibility are set on every bind, so a recycled holder always ends
        // up with 15sp text and a visible price.
        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15F)
        holder.priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15F)

        model.picture?.let {
            // A picture URL containing the literal {0} has it replaced with 3; for example,
            // "img/{0}/car.jpg" becomes "img/3/car.jpg". Other URLs load unchanged.
            val url = if (it.contains("{0}")) {
                it.replace("{0}", "3")
            } else {
                it
            }
            // Uses the PREFER_ARGB_8888 decode format, which asks Glide for full 32-bit color
            // rather than a smaller pixel format.
            ImageLoader.load(holder.carImage.context,
                    ImageConfig.Builder().url(url).decodeFormat(DecodeFormat.PREFER_ARGB_8888).into(holder.carImage).build()
            )
        }

        var tagUrl = model.tagUrl;
        // A null tagUrl leaves the indicator untouched, and an empty one hides it; any other value
        // is shown.
        if (tagUrl != null) {
            if (TextUtils.isEmpty(tagUrl)) {
                holder.indicatorView.visibility = View.GONE
            } else {
                // URLs not ending in .png go through ImageSizeUtils.resize with a 100 by 100 size
                // before loading, while .png URLs are used as given.
                if(!tagUrl.endsWith(".png")){
                    tagUrl = ImageSizeUtils.resize(MSize(100,100),tagUrl,0)
                }
                holder.indicatorView.visibility = View.VISIBLE
                holder.indicatorView.show( tagUrl)
            }
        }

        holder.itemView.setOnClickListener {
            clickListener(model)
        }

    }

}
