/*
 * Draws CLAdData ads into the same item_mine_item row layout used by the local setting rows.
 * accepts admits only CLAdData, and getLayoutId names the layout the container inflates.
 * bindAdView then fills the icon, the name and a fixed badge text into the views of that layout.
 */
package cn.branonex.dratetia.ui.setting.adapter.provider

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.branonex.dratetia.R
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.CLAdData
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.provider.AdProvider
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import q.rorbin.badgeview.QBadgeView

class CLAdItemRenderer : AdProvider() {

    private val layoutId = R.layout.item_mine_item

    override fun accepts(data: AdData): Boolean {
        return data is CLAdData
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun bindAdView(container: AdViewContainer, data: AdData) {
        val imageView = container.findViewById<View>(R.id.mine_item_image) as ImageView
        val nameView = container.findViewById<View>(R.id.mine_item_name) as TextView
        val badgeView = container.findViewById<View>(R.id.view_badge) as View
        // A new badge view is created and bound to view_badge on every call, not kept between
        // binds.
        val badge = QBadgeView(container.context).apply {
            bindTarget(badgeView)
            a(2.8f, true)
            b(Gravity.END or Gravity.TOP)
            b(8f, true)
            setBadgeTextColor(Color.WHITE)
        }
        // This cast relies on accepts having let through only CLAdData; any other data reaching
        // here would throw ClassCastException.
        data as CLAdData
        // A null or blank name falls back to the common tip string, so the row is never left
        // without text.
        nameView.text = if (data.name.isNullOrBlank()) {
            container.context.getString(R.string.ad_common_tip)
        } else {
            data.name
        }
        // With no image URL the bundled default drawable is shown and nothing is loaded from the
        // network.
        if (data.imageUrl.isNullOrBlank()) {
            imageView.setImageResource(R.drawable.setting_def_ad)
        } else {
            val imageRequest = ImageRequest.ImageRequestBuilder().apply {
                load(data.imageUrl)
                into(imageView)
                resize()
                // The loading drawable is shown until the remote image arrives.
                placeholder(R.drawable.img_ig_loading)
            }.build()
            ImageLoader.displayImage(container.context, imageRequest)
        }
        badge.setBadgeText("广告")
    }

}
