package cn.branonex.baojia.ui.fragment.follow.provider

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.model.follow.FollowCarModel
import cn.branonex.baojia.utils.show
import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 * A followed (or recommended) car series: its picture, name, guide price and price drop, and a
 * follow button that hands the series to onFollow.
 */
class FollowCarItemViewProvider(private val onFollow: (FollowCarModel) -> Unit) :
    ItemProvider<FollowCarModel, FollowCarItemViewProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val context = parent.context
        val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).toInt()
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(pad, pad, pad, pad)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val image = ImageView(context)
        row.addView(image, LinearLayout.LayoutParams(pad * 8, pad * 5))
        val texts = LinearLayout(context)
        texts.orientation = LinearLayout.VERTICAL
        texts.setPadding(pad, 0, pad, 0)
        val name = TextView(context)
        val price = TextView(context)
        val reduction = TextView(context)
        texts.addView(name)
        texts.addView(price)
        texts.addView(reduction)
        row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val follow = TextView(context)
        follow.text = "关注"
        row.addView(follow)
        return ViewHolder(row, image, name, price, reduction, follow)
    }

    override fun bindViewHolder(holder: ViewHolder, model: FollowCarModel) {
        val thumbnail = model.series_thumbnail
        if (thumbnail != null) holder.image.show(thumbnail) else holder.image.setImageDrawable(null)
        holder.name.text = model.series_name
        holder.price.text = model.guidance_price
        holder.reduction.text = model.price_reduction
        holder.reduction.visibility = if (model.price_reduction.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.follow.setOnClickListener { onFollow(model) }
    }

    class ViewHolder(
        itemView: View,
        val image: ImageView,
        val name: TextView,
        val price: TextView,
        val reduction: TextView,
        val follow: TextView
    ) : RecyclerView.ViewHolder(itemView)
}
