/*
 * Draws topic rows with exactly two images. createViewHolder computes a tile width, and
 * onBindViewHolder hands the image list and two image views to PicLoader, then fills the shared
 * user and stats views.
 */
package com.dratetia.libraries.clcommunity.ui.activity.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.ui.activity.vm.TopicItem
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.PicLoader
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

class ActivityTwoImgProvider : BaseTopicUserProvider<ActivityTwoImgProvider.ViewHolder>() {

    class ViewHolder(itemView: View) : ActivityHolder(itemView) {

        val picView: ImageView = itemView.findViewById(R.id.ivPic)
        val picView1: ImageView = itemView.findViewById(R.id.ivPic1)
    }

    /**
     * Float tile width, reset on each createViewHolder, so it is set before any bind.
     */
    private var imageWidth = 0f

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {

        // Same formula as the three-image provider, a third of the screen after subtracting 48dp.
        // For example, a 1080px screen at density 2 gives (1080 - 96) / 3 = 328.0.
        imageWidth = (ScreenUtils.getScreenWidth(parent.context) - DensityUtils.dip2px(48f)) / 3f

        val rootView = inflater.inflate(R.layout.clcom_activity_classfiy_two_imgs, parent, false)
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TopicItem) {
        // Both views receive images, since the adapter routes here only for lists of size two.
        PicLoader.loadImageModels(item.topic.img, imageWidth, holder.picView, holder.picView1)

        bindForumTopic(holder, item.topic, item.user)
        bindTopicStats(holder, item.topic)
    }
}
