/*
 * Shows one ad row in a list built from providers. Each row's view is a SingleAdView created in
 * code rather than inflated. On every bind the view gets a CLAdItemRenderer if it has none, then
 * its id and the lifecycle owner given to this provider.
 */
package cn.branonex.dratetia.ui.setting.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.ui.setting.viewmodel.Placeholder
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.ad.view.SingleAdView

/**
 * 广告条目
 */
class AdItemProvider(private val lifecycleOwner: LifecycleOwner) :
    ItemProvider<Placeholder, AdItemProvider.AdItemHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): AdItemHolder {
        val context = parent.context
        val view = SingleAdView(context)
        return AdItemHolder(view)
    }

    override fun onBindViewHolder(holder: AdItemHolder, item: Placeholder) {
        // Holders are recycled, so this check adds the renderer only on the first bind of each
        // view.
        if (!holder.adView.hasProvider) {
            holder.adView.addProvider(CLAdItemRenderer())
        }
        holder.adView.setIds("1812")
        holder.adView.bindLifecycle(lifecycleOwner)
    }

    class AdItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This cast holds because createViewHolder always wraps a SingleAdView.
         */
        val adView = itemView as SingleAdView
    }

}
