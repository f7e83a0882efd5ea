/*
 * Binds one car of the filter results into the shared list row layout. The wrapped RankCarInfo
 * supplies the picture, name, guide price and result text. The place-number views are hidden on
 * every bind, and a tap logs the series name and then routes to the car's jump url.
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
import cn.branonex.baojia.model.RankCarInfo
import cn.branonex.baojia.utils.UrlRouter
import cn.branonex.baojia.utils.show
import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 * A car that matched the new-energy filter: picture, name, guide price and the matched figure
 * (the server's result text); no place number.
 */
class EvFilterItemViewProvider : ItemProvider<EvFilterItemViewProvider.FilterItem, EvFilterItemViewProvider.ViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_item_layout_safe, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewHolder(infoHolder: ViewHolder, item: FilterItem) {
        val info = item.rankCarInfo
        // A null thumbnail clears the image, so a recycled row does not keep the previous car's
        // picture.
        if (info.series_thumbnail == null) infoHolder.ivImg.setImageDrawable(null)
        info.series_thumbnail?.let {
            infoHolder.ivImg.show(it)
        }
        // Both place views are hidden on every bind, since this list shows no ranking.
        infoHolder.tvPosition.visibility = View.GONE
        infoHolder.ivPosition.visibility = View.GONE
        infoHolder.tvName.text = info.series_name
        infoHolder.tvPrice.text = info.guidance_price
        // The result text goes in the count view as given, with no formatting.
        infoHolder.tvCount.text = info.result
        infoHolder.itemView.setOnClickListener {
            // String interpolation turns a null series name into the text "null" for the log.
            EventTracker.logEventValue(it.context, "", "${info.series_name}")
            // The url is passed as it is, with null for the third argument.
            UrlRouter.route(it.context, info.jump_url, null)
        }
    }

    class FilterItem(val rankCarInfo: RankCarInfo)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPosition = itemView.findViewById<TextView>(R.id.tv_position)
        val ivPosition = itemView.findViewById<ImageView>(R.id.iv_position)
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvPrice = itemView.findViewById<TextView>(R.id.tv_price)
        val tvCount = itemView.findViewById<TextView>(R.id.tv_count)
        val ivImg = itemView.findViewById<ImageView>(R.id.iv_img)
    }
}
