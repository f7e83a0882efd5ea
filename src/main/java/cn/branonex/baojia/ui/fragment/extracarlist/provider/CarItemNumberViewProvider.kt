package cn.branonex.baojia.ui.fragment.extracarlist.provider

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
 * A car of a ranking by number: its place (the first three as medals), name, guide price and the
 * figure it is ranked by (sales for type 0 and 1, the ranked result for type 2).
 */
class CarItemNumberViewProvider : ItemProvider<CarItemNumberViewProvider.NumberItem, CarItemNumberViewProvider.ViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_item_layout_safe, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewHolder(infoHolder: ViewHolder, item: NumberItem) {
        val info = item.rankCarInfo
        info.series_thumbnail?.let {
            infoHolder.ivImg.show(it)
        }
        if (info.series_thumbnail == null) infoHolder.ivImg.setImageDrawable(null)
        infoHolder.tvName.text = info.series_name
        infoHolder.tvPrice.text = info.guidance_price
        infoHolder.tvCount.text = if (item.type == 2) info.result else info.sales_nums
        bindPosition(infoHolder.tvPosition, infoHolder.ivPosition, info.ranking)
        infoHolder.itemView.setOnClickListener {
            EventTracker.logEventValue(it.context, "", "${info.series_name}")
            UrlRouter.route(it.context, info.jump_url, null)
        }
    }

    class NumberItem(val rankCarInfo: RankCarInfo, val type: Int)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPosition = itemView.findViewById<TextView>(R.id.tv_position)
        val ivPosition = itemView.findViewById<ImageView>(R.id.iv_position)
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvPrice = itemView.findViewById<TextView>(R.id.tv_price)
        val tvCount = itemView.findViewById<TextView>(R.id.tv_count)
        val ivImg = itemView.findViewById<ImageView>(R.id.iv_img)
    }

    companion object {
        /** Places 1 to 3 show a medal image, the others their number. */
        fun bindPosition(text: TextView, medal: ImageView, ranking: String?) {
            val image = when {
                TextUtils.equals("1", ranking) -> R.drawable.bj_img_number_01
                TextUtils.equals("2", ranking) -> R.drawable.bj_img_number_02
                TextUtils.equals("3", ranking) -> R.drawable.bj_img_number_03
                else -> 0
            }
            if (image != 0) {
                text.visibility = View.GONE
                medal.visibility = View.VISIBLE
                medal.setImageResource(image)
            } else {
                medal.visibility = View.GONE
                text.visibility = View.VISIBLE
                text.text = ranking
            }
        }
    }
}
