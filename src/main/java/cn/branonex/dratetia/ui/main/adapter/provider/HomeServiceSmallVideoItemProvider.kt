/*
 * Binds a short-video card: a cover picture sized from the first image URL, a duration label, and
 * a click that opens the video's link. Cover sizing follows the picture card's scheme with its own
 * minRatio and a 335:510 fallback, setting a ConstraintLayout height ratio on the cover. The click
 * listener is rebuilt on each bind with the whole item, so a recycled holder opens the item it was
 * last bound to.
 */
package cn.branonex.dratetia.ui.main.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.model.forum.HomeServiceSmallVideoItemModel
import cn.branonex.dratetia.utils.ImageUrlUtils
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clmedia.video.utils.VideoTimeFormatter
import com.facebook.drawee.view.SimpleDraweeView

/**
 * <pre>
 *     desc   : 视频 provider
 * </pre>
 */
class HomeServiceSmallVideoItemProvider :
    ItemProvider<HomeServiceSmallVideoItemModel, HomeServiceSmallVideoItemProvider.VideoViewHolder>() {

    /**
     * video 最小宽高比。超出此数取此值
     */
    private val minRatio = 0.65686274f

    /**
     * video 最大宽高比。超出此数取此值
     */
    private val maxRatio = 1.781915f

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VideoViewHolder {
        return VideoViewHolder(
            inflater.inflate(
                R.layout.cl_card_home_service_small_video_item,
                parent,
                false
            )
        )
    }

    override fun bindViewHolder(holder: VideoViewHolder, c: HomeServiceSmallVideoItemModel) {
        val model = c.smallVideo
        // The let is called without a safe call, so this block also runs with a null image.
        model?.imgLists?.getOrNull(0).let { image ->
            holder.cover.setImageURI(image)
            val imageSize = ImageUrlUtils.parseSize(image)
            // Both sides must be non-zero, which guards the division below; otherwise the cover
            // falls back to 335:510.
            if (!imageSize.isEmpty && imageSize.height != 0 && imageSize.width != 0) {
                val imageW = imageSize.width.toFloat()
                val imageH = imageSize.height.toFloat()
                // For example, 540x960 gives 0.5625, which is below minRatio, so 335:510 is used.
                // 1920x1080 gives 1.78, which is under maxRatio, so it keeps 1920:1080. 2000x1000
                // gives 2.0 and is held to 335:188.
                val ratio = imageW / imageH
                if (ratio < minRatio) {
                    val params = holder.cover.layoutParams as ConstraintLayout.LayoutParams
                    // The H prefix makes ConstraintLayout derive the cover's height from its width
                    // by this ratio.
                    params.dimensionRatio = "H,335:510"
                    holder.cover.layoutParams = params
                } else if (ratio > maxRatio) {
                    val params = holder.cover.layoutParams as ConstraintLayout.LayoutParams
                    params.dimensionRatio = "H,335:188"
                    holder.cover.layoutParams = params
                } else {
                    val params = holder.cover.layoutParams as ConstraintLayout.LayoutParams
                    params.dimensionRatio = "H,${imageSize.width}:${imageSize.height}"
                    holder.cover.layoutParams = params
                }
            } else {
                val params = holder.cover.layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = "H,335:510"
                holder.cover.layoutParams = params
            }
        }

        // Only the first video's duration is read; a missing video or duration counts as 0.
        val duration = model?.video?.getOrNull(0)?.duration ?: 0
        holder.duration.apply {
            // The value is scaled by 1000 before formatting, so 95 is passed as 95000. Text is set
            // only for positive durations; otherwise the label is hidden and its old text is left
            // in place.
            if (duration > 0) {
                text = VideoTimeFormatter.formatDuration(duration * 1000)
            }
            visibility = if (duration > 0) View.VISIBLE else View.GONE
        }

        holder.itemView.setOnClickListener(VideoClickListener(c, holder))
    }

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: SimpleDraweeView = itemView.findViewById(R.id.home_service_small_video_item_cover)
        val duration: TextView = itemView.findViewById(R.id.home_service_small_video_duration)
    }
}
