/*
 * Binds a video topic to a discover-feed card showing a cover, an optional duration, a title and
 * an optional author. Each bind sizes the cover from its own dimensions through a ConstraintLayout
 * ratio, falling back to fixed ratios for very tall, very wide or unknown sizes. It also resets
 * every optional view's visibility, so recycled holders never keep the previous topic's state. Row
 * clicks go to the constructor callback, and avatar clicks open the author's headUrl.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.ImageUtils
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libries.clvideolist.model.VideoTopic
import com.dratetia.support.clmedia.video.utils.TimeUtils
import com.facebook.drawee.view.SimpleDraweeView

class ForumDiscoverVideoItemProvider(
    private val clickCallback: (index: Int, item: VideoTopic) -> Unit,
) :
    ItemProvider<VideoTopic, ForumDiscoverVideoItemProvider.VideoViewHolder>() {
    override fun createViewHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ): VideoViewHolder {
        val view =
            inflater.inflate(R.layout.row_forum_discover_video_post_item, parent, false)
        return VideoViewHolder(view)
    }

    /**
     * Looks up the card's views once per inflated row, so binding does no view searches.
     */
    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverView: SimpleDraweeView = itemView.findViewById(R.id.home_service_video_post_cover)
        val titleView: TextView = itemView.findViewById(R.id.home_service_video_post_title)
        val avatarView: SimpleDraweeView = itemView.findViewById(R.id.home_service_user_avatar)
        val nameView: TextView = itemView.findViewById(R.id.home_service_user_name)
        val durationView: TextView = itemView.findViewById(R.id.video_time)
    }

    override fun bindViewHolder(holder: VideoViewHolder, item: VideoTopic) {
        val cover = item.video?.cover
        holder.coverView.setImageURI(cover)

        // The H prefix in each ratio string tells ConstraintLayout to compute the cover's height
        // from its width.
        val adapterSize = ImageUtils.getImageSize(cover)
        // Covers that are too tall or too wide fall back to fixed ratios
        val minAspectRatio = 0.8909575f
        val maxAspectRatio = 1.781915f
        // An empty size or a zero side uses the wide 335:180 ratio, which also keeps the divisions
        // below from dividing by zero.
        if (adapterSize.isEmpty || adapterSize.height == 0 || adapterSize.width == 0) {
            val params = holder.coverView.layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = "H,335:180"
            holder.coverView.layoutParams = params
        } else if (adapterSize.width.toFloat() / adapterSize.height < minAspectRatio) {
            val params = holder.coverView.layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = "H,335:376"
            holder.coverView.layoutParams = params
        } else if (adapterSize.width.toFloat() / adapterSize.height > maxAspectRatio) {
            val params = holder.coverView.layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = "H,335:180"
            holder.coverView.layoutParams = params
        } else {
            val params = holder.coverView.layoutParams as ConstraintLayout.LayoutParams
            // Within range the cover keeps its own proportions; for example, 800x600 becomes
            // "H,800:600".
            params.dimensionRatio = "H," + adapterSize.width + ":" + adapterSize.height
            holder.coverView.layoutParams = params
        }

        // A missing video or duration counts as zero and hides the label; otherwise the value is
        // multiplied by 1000 before formatting.
        val duration = item.video?.duration ?: 0
        if (duration > 0) {
            holder.durationView.text = TimeUtils.generateChineseTime(duration * 1000)
            holder.durationView.visibility = View.VISIBLE
        } else {
            holder.durationView.visibility = View.GONE
        }

        holder.titleView.text = item.title ?: ""

        // let runs even when nick is null, so a missing user or a blank nick hides both the avatar
        // and the name.
        item.user?.nick.let {
            if (it.isNullOrBlank()) {
                holder.avatarView.visibility = View.GONE
                holder.nameView.visibility = View.GONE
            } else {
                holder.nameView.text = item.user?.nick ?: ""
                holder.avatarView.visibility = View.VISIBLE
                holder.avatarView.setImageURI(item.user?.avatar)
                holder.nameView.visibility = View.VISIBLE
            }
        }

        // The listener is set on every bind, and adapterPosition is read at click time, so the
        // callback gets the row's current position.
        holder.itemView.setOnClickListener {
            clickCallback?.invoke(holder.adapterPosition, item)
        }
        holder.avatarView.setOnClickListener(AvatarClickListener(item, holder))
    }

    private class AvatarClickListener(
        private val topic: VideoTopic,
        private val holder: VideoViewHolder,
    ) : View.OnClickListener {

        /**
         * Opens the user's headUrl, not the avatar image; nothing happens when the user or headUrl
         * is missing.
         */
        override fun onClick(v: View) {
            topic.user?.headUrl?.let {
                CommunityUtils.openUrl(holder.itemView.context, it)
            }
        }

    }
}
