/*
 * Binds one recommended-item row: it loads the first image into the background view and shows the
 * title. A click opens the item's link through the courier client. When the row sits in an
 * Activity, the click also passes a scene-transition bundle, so the background image becomes a
 * shared element. Before opening, on API 21 and up, the click registers an exit callback that
 * makes any SimpleDraweeView among the shared elements visible again once the transition ends.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import android.app.Activity
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.app.SharedElementCallback
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.model.info.RecommendItem
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager
import com.facebook.drawee.view.SimpleDraweeView

class CIMoreRecommendItemProvider : ItemProvider<RecommendItem, CIMoreRecommendItemProvider.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: RecommendItem) {
        holder.itemView.setOnClickListener {
            // The callback is set only when the view's context is an Activity on API 21 or later.
            // It is registered again on every click, each time replacing the one held by that
            // activity.
            if (it.context is Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityCompat.setExitSharedElementCallback(it.context as Activity, object : SharedElementCallback() {
                    override fun onSharedElementEnd(
                            sharedElementNames: List<String>?,
                            sharedElements: List<View?>?,
                            sharedElementSnapshots: List<View?>?
                    ) {
                        super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots)
                        // Make the shared images visible again once the transition has ended
                        for (view in sharedElements!!) {
                            if (view is SimpleDraweeView) view.visibility = View.VISIBLE
                        }
                    }
                })
            }
            val activity = holder.itemView.context as? Activity
            // The first image is appended as an extra query parameter. For example, src_url
            // "a?id=1" with imgs ["x.jpg"] gives "a?id=1&imgUrl=x.jpg". If imgs is null or empty,
            // the result is "a?id=1&imgUrl=".
            val url = "${item.src_url}&imgUrl=" + (item.imgs?.firstOrNull() ?: "")
            // If no AppCourierClient is returned, the safe call skips opening. The options bundle
            // is null when the context is not an Activity. Otherwise it pairs backgroundView with
            // the transition name from resources.
            CourierManager.getInstance().getClient(AppCourierClient::class.java)?.openUrl(
                    it.context,
                    url,
                    "",
                    activity?.let { act ->
                        ActivityOptionsCompat.makeSceneTransitionAnimation(
                                act,
                                holder.backgroundView,
                                act.resources.getString(R.string.clinfo_qreading_transition)
                        ).toBundle()
                    }
            )
        }
        // No image is requested when imgs is null or empty.
        if (item.imgs != null && !item.imgs!!.isEmpty()) {
            holder.backgroundView.setImageURI(item.imgs!![0])
        }
        holder.titleView.text = item.title
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.clinfo_row_recommend_topic_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Views are looked up once when the holder is created and reused on every rebind.
     */
    class ViewHolder(itemView: View) : BaseHolder(itemView) {
        val backgroundView: SimpleDraweeView = itemView.findViewById<SimpleDraweeView>(R.id.iv_bg)
        val titleView: TextView = itemView.findViewById<TextView>(R.id.tv_title)
    }
}
