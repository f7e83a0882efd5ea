/*
 * Renders a recommended topic row with a video cover. After the shared helpers run, one of three
 * layouts is chosen. If there is no video, the row shows a 16:9 image fallback with the play icon
 * hidden. If the first video is portrait, it gets a fixed-width 2:3 box with a small icon.
 * Otherwise it gets a full-width 16:9 box with a big icon. Every branch edits
 * ConstraintLayout.LayoutParams, so the picture's parent must be a ConstraintLayout.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.PicLoader
import com.dratetia.libraries.clcommunity.utils.contextOf
import com.dratetia.libraries.clcommunity.utils.inflate
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

open class NewClassifyLongVideoProvider(private val activity: FragmentActivity?, statKey: String?) :
    BaseTopicProvider<MainTopicModel, NewClassifyLongVideoProvider.ViewHolder>(statKey) {

    constructor(activity: FragmentActivity?) : this(activity, "384_homepage")

    override fun bindViewHolder(holder: ViewHolder, model: MainTopicModel) {
        TopicCardHelper.bindForumActions(holder, model, sourceTag, this, activity)
        TopicCardHelper.bindTopicCard(holder, model, model.user, sourceTag, this)
        val list = model.video
        // A null list and an empty list are handled the same way.
        if (list.isNullOrEmpty()) {
            //当正常视频不存在返回
            val layoutParams = holder.picture.layoutParams as ConstraintLayout.LayoutParams
            // A width of 0 in ConstraintLayout means match constraints, so the height follows from
            // dimensionRatio.
            layoutParams.width = 0
            layoutParams.dimensionRatio = "16:9"
            holder.picture.layoutParams = layoutParams
            holder.picture.isClickable = false
            PicLoader.loadImageUrlsDefault(model.imgs, holder.picture)
            holder.playControl.visibility = View.GONE
            // Returns early so no video cover is loaded and the icon stays hidden.
            return
        }
        // Only the first video is checked. Missing or zero dimensions, or a square video, get the
        // landscape layout.
        val video = list.firstOrNull()?.takeIf { it.width > 0 && it.height > 0 && it.height > it.width }
        if (video != null) {//存在竖版视频
            //竖版视频的dimensionRatio参数
            val srcWidth = (ScreenUtils.getScreenWidth(holder.contextOf()) - DensityUtils.dip2px(32f)) * 0.375f
            val layoutParams = holder.picture.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = srcWidth.toInt()
            layoutParams.dimensionRatio = "2:3"
            holder.picture.layoutParams = layoutParams
            holder.playControl.setImageResource(R.drawable.clcom_svg_small_video_icon)
        } else {
            val layoutParams = holder.picture.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = 0
            layoutParams.dimensionRatio = "16:9"
            holder.picture.layoutParams = layoutParams
            holder.playControl.setImageResource(R.drawable.clcom_svg_big_video_icon)
        }
        PicLoader.loadVideoCover(holder.contextOf(), model, holder.picture)
        // Visibility is set again here because a recycled holder may have been hidden by the
        // fallback branch.
        holder.playControl.visibility = View.VISIBLE
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.clcom_row_classfiy_long_video_reco))
    }

    open class ViewHolder(view: View) : RecommendContentHolder(view) {
        val picture: ImageView = itemView.findViewById(R.id.ivPic)
        val playControl: ImageView = itemView.findViewById(R.id.short_video_control_start)
    }
}
