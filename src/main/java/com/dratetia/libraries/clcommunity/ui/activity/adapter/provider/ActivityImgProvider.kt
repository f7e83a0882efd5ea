/*
 * Draws topic rows that have exactly one image. createViewHolder works out a display width from
 * the screen, and onBindViewHolder loads the first image at that width, then fills the shared user
 * and stats views through the base helpers.
 */
package com.dratetia.libraries.clcommunity.ui.activity.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.ui.activity.vm.TopicItem
import com.dratetia.libraries.clcommunity.ui.main.image.ImageLoader
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

class ActivityImgProvider : BaseTopicUserProvider<ActivityImgProvider.ViewHolder>() {

    class ViewHolder(itemView: View) : ActivityHolder(itemView) {

        val picView: ImageView = itemView.findViewById(R.id.ivPic)
    }

    /**
     * Width in pixels, 0 until the first holder is created. It is rewritten on each
     * createViewHolder, so binding always sees a value set by then.
     */
    private var imageWidth = 0

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {

        // Screen width minus 32dp. For example, a 1080px screen at density 3 gives 1080 - 96 =
        // 984.
        imageWidth = ScreenUtils.getScreenWidth(parent.context) - DensityUtils.dip2px(32f)

        val rootView = inflater.inflate(R.layout.clcom_activity_classfiy_img, parent, false)
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TopicItem) {

        // Only the first image is used. The adapter routes here only when the list holds exactly
        // one.
        item.topic.img?.get(0)?.let {
            ImageLoader.loadImageScaled(it.url, holder.picView, imageWidth.toFloat(), 4)
        }

        bindForumTopic(holder, item.topic, item.user)
        bindTopicStats(holder, item.topic)
    }
}
