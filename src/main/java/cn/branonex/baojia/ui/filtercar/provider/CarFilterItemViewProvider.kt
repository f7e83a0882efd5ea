/*
 * Binds one FilterCarInfo to a search-result row with its name, guidance price, reduction text,
 * thumbnail, an optional inquiry button and a row of tag images. createViewHolder inflates the
 * row, and ViewHolder looks up its child views once. bindViewHolder then fills those views and
 * sets the row and button click handlers. Because holders are reused, every bind first resets the
 * parts it may change.
 */
package cn.branonex.baojia.ui.filtercar.provider

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.model.FilterCarInfo
import cn.branonex.baojia.model.RouteReferInfoModel
import cn.branonex.baojia.ui.CarInfoMainActivity
import cn.branonex.baojia.utils.ImageSizeUtils
import cn.branonex.baojia.utils.UrlRouter
import cn.branonex.baojia.utils.getContext
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.DensityUtils
import com.facebook.drawee.view.SimpleDraweeView

class CarFilterItemViewProvider : ItemProvider<FilterCarInfo, CarFilterItemViewProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_item_search_car_type, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(holder: ViewHolder, model: FilterCarInfo) {
        // Both side labels start hidden on each bind, so a recycled row does not keep a button
        // from an earlier item; only tvTop can be shown again below.
        holder.tvBottom.visibility = View.GONE
        holder.tvTop.visibility = View.GONE
        val inquiryUrl = model.inquiry_url
        if (inquiryUrl != null) {
            holder.tvTop.visibility = View.VISIBLE
            holder.tvTop.text = "免费询价"
            holder.tvTop.setOnClickListener { v -> UrlRouter.openUrl(v.context, inquiryUrl, "") }
        }

        holder.carName.text = model.series_name
        holder.carPrice.text = model.guidance_price
        holder.itemView.setOnClickListener {
            EventTracker.logEventValue(holder.getContext(), "640_bojia_so", "搜索结果车辆点击")
            // adapterPosition is read when the tap happens, not at bind time, and is passed as a
            // string.
            CarInfoMainActivity.start(
                    holder.getContext(), model.series_name, model.series_id, holder.adapterPosition.toString(), "homeBrandList", RouteReferInfoModel(), "8")
        }
        holder.tvLowPrice.let {
            it.text = model.price_reduction
        }
        // Null, empty or blank thumbnails fall back to the bundled default car drawable.
        if (model.series_thumbnail.isNullOrBlank()) {
            holder.carImage.setImageResource(R.drawable.bj_default_car_icon)
        } else {
            holder.carImage.setImageURI(model.series_thumbnail)
        }
        if (!model.newTags.isNullOrEmpty()) {
            holder.llTag.visibility = View.VISIBLE
            // Old tag views are removed first; otherwise a reused holder would append new tags
            // after those from its last item.
            holder.llTag.removeAllViews()
            model.newTags?.forEach {
                val tagImageView = SimpleDraweeView(holder.itemView.context)
                tagImageView.setImageURI(it)
                val size = ImageSizeUtils.getImageSize(it)
                // A size with a zero side skips the custom layout params, which also avoids
                // dividing by a zero height; such tags keep default params.
                if (size.width != 0 && size.height != 0) {
                    // Height is fixed at 20dp and width keeps the image ratio: with dp2px(20f) =
                    // 40 and a 60x30 image, width = 60*40/30 = 80px. Multiplying before dividing
                    // keeps integer precision.
                    val params = LinearLayout.LayoutParams(size.width * DensityUtils.dp2px(20f) / size.height, DensityUtils.dp2px(20f))
                    params.setMargins(DensityUtils.dp2px(10f), 0, 0, 0)
                    tagImageView.layoutParams = params
                }
                holder.llTag.addView(tagImageView)
            }
        } else {
            holder.llTag.visibility = View.GONE
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val carImage: SimpleDraweeView = itemView.findViewById(R.id.car_image)
        val carName: TextView = itemView.findViewById(R.id.car_name)
        val carPrice: TextView = itemView.findViewById(R.id.car_price)
        val tvTop: TextView = itemView.findViewById(R.id.tvTop)
        val tvBottom: TextView = itemView.findViewById(R.id.tvBottom)
        val tvLowPrice: TextView = itemView.findViewById(R.id.tvLowPrice)
        val llTag: LinearLayout = itemView.findViewById(R.id.ll_tag)
    }
}
