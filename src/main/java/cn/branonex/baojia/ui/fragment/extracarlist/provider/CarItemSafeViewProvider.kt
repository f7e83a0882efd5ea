/*
 * Renders one row of the safety ranking list from the RankCarInfo wrapped in a RankCarItem.
 * createViewHolder inflates the row and caches its child views in ViewHolder. bindViewHolder fills
 * those views with the thumbnail, name, rank, price and score, and sets a tap that logs an event
 * and routes to the car's jump_url. Holders are reused for other rows, so binding sets every view
 * it touches.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.provider

import android.graphics.Color
import android.text.TextUtils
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
 * 安全排行榜
 */
class CarItemSafeViewProvider : ItemProvider<CarItemSafeViewProvider.RankCarItem, CarItemSafeViewProvider.ViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_item_layout_safe, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewHolder(infoHolder: ViewHolder, it: RankCarItem) {
        val info = it.rankCarInfo

        info.series_thumbnail?.let {
            infoHolder.ivImg.show(it)
        }
        // Without a thumbnail the image is cleared, so a reused row does not keep the previous
        // car's picture.
        if (info.series_thumbnail == null) infoHolder.ivImg.setImageDrawable(null)
        infoHolder.tvName.text = info.series_name
        infoHolder.tvPosition.text = info.ranking
        infoHolder.tvPrice.text = info.guidance_price
        infoHolder.tvCount.text = info.score
        // Ranks "1", "2" and "3" hide the rank text and show a matching medal image instead. Any
        // other value, including a null ranking (TextUtils.equals treats null as unequal), hides
        // the image and shows the text. Each branch sets both visibilities because the reused
        // holder may come from the other case.
        if (TextUtils.equals("1", info.ranking)) {
            infoHolder.tvPosition.visibility = View.GONE
            infoHolder.ivPosition.visibility = View.VISIBLE
            infoHolder.ivPosition.setImageResource(R.drawable.bj_img_number_01)
        } else if (TextUtils.equals("2", info.ranking)) {
            infoHolder.tvPosition.visibility = View.GONE
            infoHolder.ivPosition.visibility = View.VISIBLE
            infoHolder.ivPosition.setImageResource(R.drawable.bj_img_number_02)
        } else if (TextUtils.equals("3", info.ranking)) {
            infoHolder.tvPosition.visibility = View.GONE
            infoHolder.ivPosition.visibility = View.VISIBLE
            infoHolder.ivPosition.setImageResource(R.drawable.bj_img_number_03)
        } else {
            infoHolder.ivPosition.visibility = View.GONE
            infoHolder.tvPosition.visibility = View.VISIBLE
            infoHolder.tvPosition.setTextColor(Color.parseColor(""))
        }
        // The series name goes through a string template, so a null name is logged as the text
        // "null".
        infoHolder.itemView.setOnClickListener {
            EventTracker.logEventValue(it.context, "", "${info.series_name}")
            UrlRouter.route(it.context, info.jump_url, null)
        }
    }


    class RankCarItem(val rankCarInfo: RankCarInfo)

    /**
     * Looks up the row's child views once, when the holder is created, so binding does no layout
     * searches.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPosition = itemView.findViewById<TextView>(R.id.tv_position)
        val ivPosition = itemView.findViewById<ImageView>(R.id.iv_position)
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvPrice = itemView.findViewById<TextView>(R.id.tv_price)
        val tvCount = itemView.findViewById<TextView>(R.id.tv_count)
        val ivImg = itemView.findViewById<ImageView>(R.id.iv_img)
    }
}
