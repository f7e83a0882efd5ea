package cn.branonex.baojia.ui.fragment.extracarlist.provider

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
 * A car of the popularity ranking: its place, name, guide price and how many looked at it.
 */
class CarItemPopularViewProvider : ItemProvider<CarItemPopularViewProvider.PopularItem, CarItemPopularViewProvider.ViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_item_layout_safe, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewHolder(infoHolder: ViewHolder, item: PopularItem) {
        val info = item.rankCarInfo
        val thumbnail = info.series_thumbnail
        if (thumbnail != null) {
            infoHolder.ivImg.show(thumbnail)
        } else {
            infoHolder.ivImg.setImageDrawable(null)
        }
        infoHolder.tvName.text = info.series_name
        infoHolder.tvPrice.text = info.guidance_price
        infoHolder.tvCount.text = info.popularCount
        CarItemNumberViewProvider.bindPosition(infoHolder.tvPosition, infoHolder.ivPosition, info.ranking)
        infoHolder.itemView.setOnClickListener {
            EventTracker.logEventValue(it.context, "", "${info.series_name}")
            UrlRouter.route(it.context, info.jump_url, null)
        }
    }

    class PopularItem(val rankCarInfo: RankCarInfo)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPosition = itemView.findViewById<TextView>(R.id.tv_position)
        val ivPosition = itemView.findViewById<ImageView>(R.id.iv_position)
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvPrice = itemView.findViewById<TextView>(R.id.tv_price)
        val tvCount = itemView.findViewById<TextView>(R.id.tv_count)
        val ivImg = itemView.findViewById<ImageView>(R.id.iv_img)
    }
}
