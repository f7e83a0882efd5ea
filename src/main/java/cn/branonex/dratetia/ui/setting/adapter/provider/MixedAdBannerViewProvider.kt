package cn.branonex.dratetia.ui.setting.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.ui.setting.viewmodel.SettingsPlaceholder
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.ad.view.AdBannerView

/**
 * The mine tab's banner row: a rotating ad banner that loads the given ad positions and follows
 * the tab's lifecycle.
 */
class MixedAdBannerViewProvider(private val lifecycleOwner: LifecycleOwner, private val adIds: Array<String>) :
    ItemProvider<SettingsPlaceholder, MixedAdBannerViewProvider.BannerHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): BannerHolder {
        return BannerHolder(AdBannerView(parent.context))
    }

    override fun onBindViewHolder(holder: BannerHolder, item: SettingsPlaceholder) {
        holder.bannerView.bindLifecycle(lifecycleOwner)
        holder.bannerView.loadAds(adIds)
    }

    class BannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /** The item view is always the banner built in createViewHolder. */
        val bannerView = itemView as AdBannerView
    }
}
