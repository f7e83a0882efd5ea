/*
 * Binds a video feed item into a row that adds a thumbnail and a play badge to the shared content.
 * After ContentBinder sets the text and the row click, the video url decides whether the thumbnail
 * is tappable and the badge is shown. The image url then decides whether the thumbnail is shown
 * and how it is sized. A tap on the thumbnail opens the link or starts the full-screen player,
 * apart from the row's own click.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.feature.VideoFeature
import com.dratetia.libraries.clcommunity.ui.detail.FullScreenVideoPlayerActivity
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clchelunhelper.utils.LoginHelper
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 视频Feature
 */
class CommonVideoProvider : ItemProvider<VideoFeature, CommonVideoProvider.Holder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.cc_item_common_video, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, model: VideoFeature) {
        ContentBinder.bind(holder, model)
        holder.actionView.setUser(model.user)

        LoginHelper.ifNotEmpty(
            model.url, { url ->
                holder.icon.isClickable = true
                holder.playIcon.visibility = View.VISIBLE
                holder.icon.setOnClickListener {
                    // Classify "11" opens the link in place, and any other value plays the video
                    // url full screen.
                    if (model.classify == "11") {
                        CommunityUtils.openLink(CommunityUtils.getAppCompatActivity(holder), model.link)
                    } else {
                        FullScreenVideoPlayerActivity.start(CommunityUtils.getAppCompatActivity(holder), url)
                    }
                }
            }, {
                // Recycled holders may still be clickable and show the badge from an earlier video
                // row, so both are reset here.
                holder.icon.isClickable = false
                holder.playIcon.visibility = View.GONE
            }
        )

        LoginHelper.ifNotEmpty(
            model.img, { url ->
                holder.icon.visibility = View.VISIBLE

                val ratio = ContentBinder.getAspectRatio(url)
                // Width is half the screen minus 16dp and 4dp. On a 1080px screen where those give
                // 48px and 12px, the width is 540 - 48 - 12 = 480px, and a 16:9 ratio gives a
                // height of 480 / 1.778 = 270px.
                holder.icon.layoutParams.width =
                    (ScreenUtils.getScreenWidth(holder.itemView.context) / 2f - DensityUtils.dip2px(16f) - DensityUtils.dip2px(4f)).toInt()
                holder.icon.layoutParams.height = (holder.icon.layoutParams.width / ratio).toInt()
                holder.icon.setImageURI(url)
            }, {
                holder.icon.visibility = View.GONE
            }
        )
    }

    class Holder(itemView: View) : CommonContentHolder(itemView) {
        val icon: SimpleDraweeView = itemView.findViewById(R.id.ivIcon)
        val playIcon: ImageView = itemView.findViewById(R.id.ivPlay)
    }
}
