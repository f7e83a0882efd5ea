/*
 * Shows a discovery item as a full-width banner image that opens the item's link when tapped. The
 * view is created with a default 346:52 aspect ratio. On bind the height is corrected from the
 * size parsed out of the icon URL, then the image is loaded.
 */
package cn.branonex.dratetia.ui.setting.adapter.provider

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.model.discovery.DiscoveryModel
import cn.branonex.dratetia.ui.forum.util.Placeholders
import cn.branonex.dratetia.utils.ImageUrlUtils
import com.dratetia.libraries.clcommunity.utils.context
import cn.branonex.dratetia.utils.openBrowser
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

class DiscoveryBannerProvider : ItemProvider<DiscoveryModel, RecyclerView.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        // The width is the screen width less 30dp; for example, a 1080px screen at density 3 gives
        // 1080 - 90 = 990px. The default height is then 990 / 346 * 52 ≈ 148px.
        val padding = DensityUtils.dip2px(30f)
        val width = ScreenUtils.getScreenWidth(parent.context) - padding
        val view = ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                width,
                (width / 346f * 52).toInt()
            )
            scaleType = ImageView.ScaleType.FIT_XY
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: DiscoveryModel) {
        val size = ImageUrlUtils.parseSize(item.icon)
        // The height is only recomputed when both parsed sizes are positive, for example width 990
        // with a 750x200 image gives 990 / 750 * 200 = 264. Otherwise the view keeps the height it
        // already has.
        if (size.width > 0 && size.height > 0) {
            val view = holder.itemView
            val params = view.layoutParams
            params.height = (params.width.toFloat() / size.width * size.height).toInt()
            view.layoutParams = params
        }

        // The cast holds because createViewHolder makes the ImageView itself the item view.
        val icon = holder.itemView as ImageView
        val imageRequest = ImageRequest.ImageRequestBuilder().apply {
            load(item.icon)
            into(icon)
            placeholder(Placeholders.grayDrawable)
            resize()
        }.build()
        ImageLoader.displayImage(holder.context(), imageRequest)
        // Tapping hands item.link to openBrowser with the view's context.
        icon.setOnClickListener {
            openBrowser(it.context, item.link)
        }
    }

}
