/*
 * Renders one new-car row from a CarIntoMarketModel: thumbnail, series name, guidance price and a
 * row of tag labels. createViewHolder inflates the row and caches its views. bindViewHolder fills
 * them, sets a tap that logs the series name and routes to jump_url, and rebuilds the tag labels
 * as TextViews created in code. Each tag is styled from its own colour string, so one tag with a
 * bad colour does not affect the others.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.provider

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.model.CarIntoMarketModel
import cn.branonex.baojia.utils.UrlRouter
import cn.branonex.baojia.utils.show
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * 新车
 */
class NewCarItemViewProvider : ItemProvider<CarIntoMarketModel, NewCarItemViewProvider.ViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_item_new_car_normal, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewHolder(infoHolder: ViewHolder, carTypeModelNew: CarIntoMarketModel) {
        carTypeModelNew.series_thumbnail?.let {
            infoHolder.ivImg.show(it)
        }
        // Without a thumbnail the image is cleared, so a reused row does not show the previous
        // car's picture.
        if (carTypeModelNew.series_thumbnail == null) infoHolder.ivImg.setImageDrawable(null)
        infoHolder.tvName.text = carTypeModelNew.series_name
        infoHolder.tvPrice.text = carTypeModelNew.guidance_price

        infoHolder.itemView.setOnClickListener {
            // A null series name is logged as the text "null" because of the string template.
            EventTracker.logEventValue(it.context, "", "${carTypeModelNew.series_name}")
            UrlRouter.route(it.context, carTypeModelNew.jump_url, null)
        }

        // Old tag views are removed first, so a reused row does not add new tags after the
        // previous car's.
        carTypeModelNew.tags?.let {
            infoHolder.llTag.removeAllViews()
            // Adds one 12sp label per tag, in list order, each with a 5dp gap after it.
            it.forEach { info ->
                val context = infoHolder.llTag.context
                val tv = TextView(context)
                tv.textSize = 12f
                tv.text = info.content

                val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(0, 0, DensityUtils.dp2px(5f), 0)
                tv.layoutParams = params

                // A tag with an empty or null colour gets only a text colour, with no outline or
                // padding.
                if (TextUtils.isEmpty(info.color)) {
                    tv.setTextColor(Color.parseColor(""))
                } else {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // read, such as "abc"; the catch then sets only a text colour and the tag is
                    // still added. A valid value such as "#FF6600" gives a 1dp outline with 4dp
                    // corners, matching text colour and 8dp by 2dp padding.
                    try {
                        val bg = GradientDrawable()
                        bg.setStroke(DensityUtils.dp2px(1f), Color.parseColor(info.color))
                        bg.cornerRadius = DensityUtils.dp2pxFloat(4f)

                        tv.setTextColor(Color.parseColor(info.color))
                        tv.setBackgroundDrawable(bg)
                        tv.setPadding(DensityUtils.dp2px(8f), DensityUtils.dp2px(2f),
                                DensityUtils.dp2px(8f), DensityUtils.dp2px(2f))
                    } catch (e: Exception) {
                        tv.setTextColor(Color.parseColor(""))
                    }
                }
                infoHolder.llTag.addView(tv)
            }
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvPrice = itemView.findViewById<TextView>(R.id.tv_price)
        val ivImg = itemView.findViewById<ImageView>(R.id.iv_img)
        val llTag = itemView.findViewById<LinearLayout>(R.id.ll_tag)
    }

}
