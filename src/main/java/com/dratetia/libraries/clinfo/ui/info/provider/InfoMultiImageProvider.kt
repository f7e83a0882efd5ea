/*
 * Binds a news item that shows several pictures in a row of image views, filling them in child
 * order from the item's image list and hiding the rest. Text and common fields are bound by the
 * inherited bindMainInfo with statKey, and attach sends only report-key exposure events.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.stat.EventTracker
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.support.clchelunhelper.utils.LoginHelper

open class InfoMultiImageProvider(private val statKey: String? = "101_cln_newsfeed") : MainTopicModelWithLastProvider<InfoMultiImageProvider.ViewHolder>() {


    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.clinfo_main_info_item_three, parent, false))
    }

    override fun onViewAttached(holder: ViewHolder) {
        super.onViewAttached(holder)
        // If the cast fails, a null is passed on to handleReportKeys.
        val info = adapter.getItem(holder.adapterPosition) as? InfoItem
        LoginHelper.handleReportKeys(info?.reportKeyAll) {
            EventTracker.trackEvent(holder.itemView.context, "CL_medianews_exposure", it)
        }
    }

    override fun bindViewHolder(holder: ViewHolder, headTopicModel: InfoItem) {
        bindMainInfo(headTopicModel, holder, statKey)

        val imgs = headTopicModel.imgs
        // The child index is used as the image index, so a non-ImageView child still uses up one
        // slot. With three image views and two URLs, the third view is hidden.
        for (position in 0 until holder.imageContainer.childCount) {
            val view = holder.imageContainer.getChildAt(position)
            if (view is ImageView) {
                val imgUrl = imgs?.getOrNull(position)
                if (imgUrl != null) {
                    loadImage(view, imgUrl)
                    view.visibility = View.VISIBLE
                } else {
                    // INVISIBLE keeps the empty slot's space, so the remaining pictures stay in
                    // their positions.
                    view.visibility = View.INVISIBLE
                }
            }
        }
    }

    class ViewHolder(itemView: View) : LastHolder(itemView) {
        val imageContainer: ConstraintLayout = itemView.findViewById(R.id.main_info_img_container)
    }

    companion object

}
