/*
 * Binds a video card in a multi-type list. It shows the first cover image and sizes its box from
 * the image's own aspect ratio, within limits. It shows a duration label only for a positive
 * duration, shows the title and, when a nick exists, the author, and opens browser pages on taps.
 * createViewHolder inflates the layout, and VideoViewHolder looks up the child views once.
 * bindViewHolder then fills them for each model and attaches new click listeners that capture that
 * model and holder.
 */
package cn.branonex.dratetia.ui.main.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.model.forum.HomeServiceVideoItemModel
import cn.branonex.dratetia.model.forum.HomeServiceVideoModel
import cn.branonex.dratetia.ui.CommonBrowserActivity
import cn.branonex.dratetia.utils.ImageUrlUtils
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clmedia.video.utils.VideoTimeUtils
import com.facebook.drawee.view.SimpleDraweeView

class HomeServiceVideoItemProvider: ItemProvider<HomeServiceVideoItemModel, HomeServiceVideoItemProvider.VideoViewHolder>() {

    companion object {
        /**
         * Bounds on width divided by height. A cover whose ratio falls outside them gets a fixed
         * box shape instead of its own shape.
         */
        private const val minRatio: Float = 0.8909575f
        private const val maxRatio: Float = 1.781915f
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VideoViewHolder {
        val itemView =
                inflater.inflate(R.layout.item_home_forum_service_video_item, parent, false)
        return VideoViewHolder(itemView)
    }

    override fun bindViewHolder(holder: VideoViewHolder, c: HomeServiceVideoItemModel) {
        val video = c.video
        val cover = video?.imgLists?.getOrNull(0)
        holder.cover.setImageURI(cover)
        // The size is parsed from the cover URL. A zero width or height is treated like a missing
        // size, which also keeps the division below from dividing by zero.
        val parse = ImageUrlUtils.parseSize(cover)
        // an unknown size falls back to the wide ratio
        val isEmptySize = parse.isEmpty || parse.height == 0 || parse.width == 0
        val ratio =
                if (isEmptySize) maxRatio
                else parse.width.toFloat() / parse.height
        // The "H," prefix lets ConstraintLayout compute the height from the width. For example,
        // 300x400 gives 0.75, below the minimum, so the tall fixed box is used. 1000x400 gives
        // 2.5, above the maximum, so the wide fixed box is used. 800x600 gives about 1.33, so the
        // box becomes "H,800:600".
        if (!isEmptySize && ratio < minRatio) {
            holder.cover.updateLayoutParams<ConstraintLayout.LayoutParams> {
                dimensionRatio = "H,335:376"
            }
        } else if (isEmptySize || ratio > maxRatio) {
            holder.cover.updateLayoutParams<ConstraintLayout.LayoutParams> {
                dimensionRatio = "H,335:180"
            }
        } else {
            val width = parse.width
            val height = parse.height
            holder.cover.updateLayoutParams<ConstraintLayout.LayoutParams> {
                dimensionRatio = "H,${width}:${height}"
            }
        }
        // A missing video list or a missing entry counts as 0. Only a positive value shows the
        // label, and it is scaled by 1000 before formatting.
        val duration = video?.video?.getOrNull(0)?.duration ?: 0
        if (duration > 0) {
            holder.duration.text = VideoTimeUtils.formatTime(duration * 1000)
            holder.duration.isVisible = true
        } else {
            holder.duration.isVisible = false
        }
        holder.title.text = video?.title.orEmpty()
        // A blank or null nick hides both the avatar and the nick label. The stale nick text from
        // a recycled holder stays set but is not visible.
        val hasAuther = !video?.user?.nick.isNullOrBlank()
        if (hasAuther) {
            holder.nick.text = video?.user?.nick.orEmpty()
            holder.avatar.isVisible = true
            holder.avatar.setImageURI(video?.user?.avatar)
        } else {
            holder.avatar.isVisible = false
        }
        holder.nick.isVisible = hasAuther
        // The listeners are replaced on every bind, so a recycled holder never opens the link of a
        // model it showed earlier.
        holder.itemView.setOnClickListener(VideoItemClickListener(video, holder))
        holder.avatar.setOnClickListener(VideoAvatarClickListener(video, holder))
    }

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: SimpleDraweeView = itemView.findViewById(R.id.home_video_cover)
        val title: TextView = itemView.findViewById(R.id.home_video_title)
        val avatar: SimpleDraweeView = itemView.findViewById(R.id.home_video_avatar)
        val nick: TextView = itemView.findViewById(R.id.home_service_user_name)
        val duration: TextView = itemView.findViewById(R.id.video_time)
    }

    /**
     * Prefers the model's link and falls back to srcUrl only when link is null or blank. When the
     * chosen value is null, nothing opens.
     */
    private class VideoItemClickListener(
            private val model: HomeServiceVideoModel?,
            private val holder: VideoViewHolder
    ): View.OnClickListener {
        override fun onClick(v: View) {
            val linkUrl = if (model?.link.isNullOrBlank()) {
                model?.srcUrl
            } else {
                model?.link
            }
            linkUrl?.let { url ->
                CommonBrowserActivity.startBrowser(holder.itemView.context, url)
            }
        }
    }

    private class VideoAvatarClickListener(
            private val model: HomeServiceVideoModel?,
            private val holder: VideoViewHolder
    ): View.OnClickListener {
        override fun onClick(v: View) {
            // Passes headLink exactly as stored, even when it is null. The avatar is hidden when
            // there is no nick, so this tap is only reachable when an author is shown.
            CommonBrowserActivity.startBrowser(holder.itemView.context, model?.user?.headLink)
        }
    }
}
