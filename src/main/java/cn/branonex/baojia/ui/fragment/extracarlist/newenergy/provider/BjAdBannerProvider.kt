package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.utils.BaojiaAdHelper
import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 * The ad banner row of a quote list, for the ad place in the item. The ad network is an outside
 * service that can't be had here: BaojiaAdHelper loads nothing into the place, so the row stays
 * empty and takes no room.
 */
class BjAdBannerProvider(private val fragment: Fragment)
    : ItemProvider<BjAdBannerProvider.AdBannerItem, BjAdBannerProvider.ViewHolder>() {

    class AdBannerItem(val adId: String)

    class ViewHolder(val container: FrameLayout) : RecyclerView.ViewHolder(container)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val container = FrameLayout(parent.context)
        container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(container)
    }

    override fun bindViewHolder(holder: ViewHolder, item: AdBannerItem) {
        BaojiaAdHelper.loadBanner(fragment, holder.container, item.adId)
    }
}
