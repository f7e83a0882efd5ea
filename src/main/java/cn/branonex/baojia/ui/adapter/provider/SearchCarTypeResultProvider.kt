/*
 * Binds one car type search result into a list row showing the name, official price, price
 * reduction, picture, up to two entrance links and a strip of tag images. bindViewHolder first
 * hides the entrance views because holders are reused. bindEntrances then passes the entrance list
 * to the lambda, where the entry at index 0 fills topView and the entry at index 1 fills
 * bottomView; later entries are ignored. Every click logs an event under "640_bojia_so" before it
 * navigates. An entrance opens its link through UrlRouter with jtexts passed as extra_inject_js,
 * and the row itself opens CarInfoMainActivity.
 */
package cn.branonex.baojia.ui.adapter.provider

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.model.RouteReferInfoModel
import cn.branonex.baojia.model.SearchCarTypeResultModel
import cn.branonex.baojia.ui.CarInfoMainActivity
import cn.branonex.baojia.utils.ImageSizeUtils
import cn.branonex.baojia.utils.UrlRouter
import cn.branonex.baojia.utils.bindEntrances
import cn.branonex.baojia.utils.getContext
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.DensityUtils
import com.facebook.drawee.view.SimpleDraweeView

class SearchCarTypeResultProvider : ItemProvider<SearchCarTypeResultModel.SearchCarTypeResult, SearchCarTypeResultProvider.Holder>() {

    /**
     * Views are looked up once, when the holder is created, rather than on every bind.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: SimpleDraweeView = itemView.findViewById(R.id.car_image)
        val nameView: TextView = itemView.findViewById(R.id.car_name)
        val priceView: TextView = itemView.findViewById(R.id.car_price)
        val topView: TextView = itemView.findViewById(R.id.tvTop)
        val bottomView: TextView = itemView.findViewById(R.id.tvBottom)
        val lowPriceView: TextView = itemView.findViewById(R.id.tvLowPrice)
        val tagLayout: LinearLayout = itemView.findViewById(R.id.ll_tag)
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // attachToRoot is false so the row gets the parent's layout params without being added to
        // it, which is left to the RecyclerView.
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.bj_item_search_car_type, parent, false))
    }

    override fun bindViewHolder(holder: Holder, model: SearchCarTypeResultModel.SearchCarTypeResult) {
        // A recycled holder may still show the previous item's entrances, and only entries present
        // at index 0 or 1 make these views visible again.
        holder.bottomView.visibility = View.GONE
        holder.topView.visibility = View.GONE

        model.EntranceList.bindEntrances {
            it.forEachIndexed { index, e ->
                e?.run {
                    if (index == 0) {
                        holder.topView.visibility = View.VISIBLE
                        holder.topView.text = e.title
                        holder.topView.setOnClickListener {
                            EventTracker.logEventValue(holder.getContext(), "640_bojia_so", title)
                            Bundle().apply {
                                putString("extra_inject_js", jtexts)
                                UrlRouter.openUrl(holder.getContext(), link, "", this)
                            }
                        }
                    }
                }

                e?.run {
                    if (index == 1) {
                        holder.bottomView.visibility = View.VISIBLE
                        holder.bottomView.text = e.title
                        holder.bottomView.setOnClickListener {
                            EventTracker.logEventValue(holder.getContext(), "640_bojia_so", title)
                            Bundle().apply {
                                putString("extra_inject_js", jtexts)
                                UrlRouter.openUrl(holder.getContext(), link, "", this)
                            }
                        }
                    }
                }
            }
        }

        holder.nameView.text = model.AliasName
        holder.priceView.text = model.market_attribute.official_refer_price
        // The listener is replaced on each bind and captures this model, so a reused row opens its
        // current item.
        holder.itemView.setOnClickListener {
            EventTracker.logEventValue(holder.getContext(), "640_bojia_so", "搜索结果车辆点击")
            val referInfoModel = RouteReferInfoModel().apply {
                brand = model.BrandName
            }
            CarInfoMainActivity.start(
                holder.getContext(),
                model.AliasName,
                model.SerialID,
                holder.adapterPosition.toString(),
                "homeBrandList",
                referInfoModel,
                "8"
            )
        }

        holder.lowPriceView.text = model.price_reduction

        val picture = model.Picture
        // Null or blank falls back to the default icon, so a recycled view never keeps the
        // previous car's picture.
        if (picture.isNullOrBlank()) {
            holder.image.setImageResource(R.drawable.bj_default_car_icon)
        } else {
            holder.image.setImageURI(picture)
        }

        val tags = model.newTags
        if (tags != null && tags.isNotEmpty()) {
            holder.tagLayout.visibility = View.VISIBLE
            // Cleared before adding, otherwise tags from earlier binds would pile up on a reused
            // row.
            holder.tagLayout.removeAllViews()
            for (tag in tags) {
                val context = holder.itemView.context
                val iv = SimpleDraweeView(context)
                iv.setImageURI(tag)

                val tagSize = ImageSizeUtils.getImageSize(tag)
                // The zero check guards the division below; without a known size the tag gets no
                // explicit params and its size is left to LinearLayout's defaults.
                if (tagSize.width != 0 && tagSize.height != 0) {
                    val height = DensityUtils.dpToPx(18f)
                    // Height is fixed at 18dp and the width keeps the image's aspect ratio, for
                    // example a 60x20 tag at a height of 54px gives 60*54/20 = 162px; multiplying
                    // before dividing limits integer truncation.
                    val width = tagSize.width * height / tagSize.height
                    val layoutParams = LinearLayout.LayoutParams(width, height)
                    layoutParams.setMargins(DensityUtils.dpToPx(10f), 0, 0, 0)
                    iv.layoutParams = layoutParams
                }

                holder.tagLayout.addView(iv)
            }
        } else {
            // A null or empty tag list hides the strip entirely.
            holder.tagLayout.visibility = View.GONE
        }
    }
}
