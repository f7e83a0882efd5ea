/*
 * Binds one new-energy series into the same row layout the filter results use. The model supplies
 * the picture, name and guide price, and its extend parameters are joined into one line. The place
 * views are hidden on every bind, and a tap logs the series name and then routes to its jump url.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.model.EvCarSeriesModel
import cn.branonex.baojia.utils.UrlRouter
import cn.branonex.baojia.utils.show
import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 * A new-energy series under its letter: picture, name, guide price and its range and power type;
 * a tap opens the series by its jump url.
 */
class EvNormalFilterViewProvider : ItemProvider<EvCarSeriesModel, EvNormalFilterViewProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_item_layout_safe, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewHolder(holder: ViewHolder, model: EvCarSeriesModel) {
        val thumbnail = model.series_thumbnail
        // Without a thumbnail the image is cleared, so a recycled row does not keep another
        // series' picture.
        if (thumbnail != null) {
            holder.ivImg.show(thumbnail)
        } else {
            holder.ivImg.setImageDrawable(null)
        }
        // The place number views are always hidden here, since this list has no ranking.
        holder.tvPosition.visibility = View.GONE
        holder.ivPosition.visibility = View.GONE
        holder.tvName.text = model.series_name
        holder.tvPrice.text = model.guidance_price
        // Null and empty parts are dropped and the rest joined by a space. For example, "500km"
        // and "" give "500km", and a null extend_parameter gives an empty line.
        holder.tvCount.text = listOfNotNull(model.extend_parameter?.endurance, model.extend_parameter?.power_type_name)
            .filter { it.isNotEmpty() }
            .joinToString(" ")
        holder.itemView.setOnClickListener {
            // A null series name is logged as the text "null".
            EventTracker.logEventValue(it.context, "", "${model.series_name}")
            UrlRouter.route(it.context, model.jump_url, null)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPosition = itemView.findViewById<TextView>(R.id.tv_position)
        val ivPosition = itemView.findViewById<ImageView>(R.id.iv_position)
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvPrice = itemView.findViewById<TextView>(R.id.tv_price)
        val tvCount = itemView.findViewById<TextView>(R.id.tv_count)
        val ivImg = itemView.findViewById<ImageView>(R.id.iv_img)
    }
}
