/*
 * Draws topic rows with more than two images. createViewHolder computes a per-tile width, and
 * onBindViewHolder passes the whole image list and three image views to PicLoader, then fills the
 * shared user and stats views.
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

class ActivityMultiImgProvider : BaseTopicUserProvider<ActivityMultiImgProvider.ViewHolder>() {

    class ViewHolder(itemView: View) : ActivityHolder(itemView) {

        val picView: ImageView = itemView.findViewById(R.id.ivPic)
        val picView1: ImageView = itemView.findViewById(R.id.ivPic1)
        val picView2: ImageView = itemView.findViewById(R.id.ivPic2)
    }

    /**
     * Float width of one tile, reset on every createViewHolder, so it is set before any bind.
     */
    private var imageWidth = 0f

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {

        // A third of the screen width after subtracting 48dp. For example, a 1080px screen at
        // density 3 gives (1080 - 144) / 3 = 312.0. Float division keeps any fraction.
        imageWidth = (ScreenUtils.getScreenWidth(parent.context) - DensityUtils.dip2px(48f)) / 3f

        val rootView = inflater.inflate(R.layout.clcom_activity_classfiy_muti_imgs, parent, false)
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TopicItem) {
        // The full list goes to PicLoader, not just three entries.
        PicLoader.loadImageModels(item.topic.img, imageWidth, holder.picView, holder.picView1, holder.picView2)

        bindForumTopic(holder, item.topic, item.user)
        bindTopicStats(holder, item.topic)
    }
}
