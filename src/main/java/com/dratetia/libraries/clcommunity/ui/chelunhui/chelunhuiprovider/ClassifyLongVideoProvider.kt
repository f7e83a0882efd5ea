/*
 * Binds a classify topic row that shows a video cover or, when the topic has no video, a plain
 * image. After the shared stats, text and manage button are bound, the first video's dimensions
 * decide between a narrow 2:3 portrait tile and a full-width 16:9 frame, each with a matching play
 * icon. Every branch rewrites the image view's width and dimensionRatio, because holders are
 * recycled across rows of both shapes.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.PicLoader
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

class ClassifyLongVideoProvider(fragment: Fragment) :
    BaseClassifyProvider<MainTopicModel, ClassifyLongVideoProvider.ViewHolder>(fragment) {

    override fun convert(holder: ViewHolder, model: MainTopicModel) {
        bindStats(holder, model, fragment.activity)
        bindContent(holder, model, model.user)
        bindManageButton(holder, model)
        val video = model.video
        if (video != null && video.isNotEmpty()) {
            val video = model.video
            // Only the first entry of the video list decides the frame shape.
            val mainTopicVideoInfo = video.firstOrNull()
            // 短视频处理
            if (mainTopicVideoInfo != null
                && mainTopicVideoInfo.width > 0
                && mainTopicVideoInfo.height > 0
                && mainTopicVideoInfo.height > mainTopicVideoInfo.width
            ) {
                // For a 1080 px screen at density 3, the portrait tile is (1080 - 96) * 0.375 =
                // 369 px wide, and the 2:3 ratio makes its height about 553 px.
                val maxWidth =
                    (ScreenUtils.getScreenWidth(CommunityUtils.getContext(holder))
                            - DensityUtils.dpToPx(32f)) * 0.375f
                holder.ivPic.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    width = maxWidth.toInt()
                    dimensionRatio = "2:3"
                }
                holder.playButton.setImageResource(R.drawable.clcom_svg_small_video_icon)
            } else {
                // Landscape videos, and videos with a missing or zero dimension, take the whole
                // constrained width at 16:9.
                holder.ivPic.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    dimensionRatio = "16:9"
                }
                holder.playButton.setImageResource(R.drawable.clcom_svg_big_video_icon)
            }

            PicLoader.loadVideoCover(CommunityUtils.getContext(holder), model, holder.ivPic)
            holder.playButton.visibility = View.VISIBLE
        } else {
            // The image fallback is reset to 16:9 so that a holder last used for a portrait video
            // does not keep its narrow size.
            holder.ivPic.updateLayoutParams<ConstraintLayout.LayoutParams> {
                width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                dimensionRatio = "16:9"
            }
            holder.ivPic.isClickable = false
            PicLoader.loadImageUrlsDefault(model.imgs, holder.ivPic)
            holder.playButton.visibility = View.GONE
        }
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            CommunityUtils.inflate(parent, R.layout.clcom_row_classfiy_long_video)
        )
    }

    class ViewHolder(view: View) : ClassifyContentHolder(view) {
        val ivPic: ImageView = itemView.findViewById(R.id.ivPic)
        /**
         * Typed as ImageView here, unlike in the ask holder, because its icon changes with the
         * frame shape.
         */
        val playButton: ImageView = itemView.findViewById(R.id.short_video_control_start)
    }
}
