/*
 * Lays out one staggered-grid card per VideoTopic: cover, duration, title, user row or play count,
 * and a click handler. The cover width is half the screen minus fixed margins. The height comes
 * from computeAspectRatio, which clamps the cover's height/width ratio. The click handler reports
 * the click first and then calls the optional listener with the row's current position.
 */
package com.dratetia.libries.clvideolist.adapter

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.utils.NumberFormatter
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libries.clvideolist.R
import com.dratetia.libries.clvideolist.VideoUtils
import com.dratetia.libries.clvideolist.helper.ClickReporter
import com.dratetia.libries.clvideolist.helper.CoverUtils
import com.dratetia.libries.clvideolist.model.VideoTopic
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import com.facebook.drawee.view.SimpleDraweeView

open class StaggeredVideoProvider(private val clickListener: ((Int, VideoTopic) -> Unit)? = null,
                                  private val showUser: Boolean = true,
                                  private val labels: SparseArray<String>? = null) : ItemProvider<VideoTopic, StaggeredVideoProvider.Holder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.cl_video_staggered_item, parent, false)
        return Holder(itemView)
    }

    override fun bindViewHolder(holder: Holder, model: VideoTopic) {
        //视频和封面
        val video = model.video
        if (video != null) {
            // Falls back to the video URL with ".mp4" replaced by ".jpg" when there is no cover,
            // and to an empty string when both are missing.
            val cover = video.cover.let {
                if (it.isNullOrEmpty()) {
                    video.url
                            ?.replace(".mp4", ".jpg")
                } else {
                    video.cover
                } ?: "" // 都没有地址，就空着
            }
            val coverSize = CoverUtils.getCoverSize(cover) // 宽高比例在0.56~1.33之间，如果在这个范围之外，就强制转为一个以内的比例
            // For example, a 1080x1920 cover gives 1920/1080 ≈ 1.78, which is clamped to 4/3.
            val aspectRatio = computeAspectRatio(coverSize.width, coverSize.height)
            val layoutParams = holder.coverImage.layoutParams
            // Half the screen width minus 16dp and 4dp. On a 1080px screen at density 3 that is
            // 540 − 48 − 12 = 480px.
            layoutParams.width = (ScreenUtils.getScreenWidth(holder.itemView.context) / 2F - DensityUtils.dpToPxFloat(16F) - DensityUtils.dpToPxFloat(4F)).toInt()
            // With a width of 480 and a ratio of 4/3, the height is 640px.
            layoutParams.height = (aspectRatio * layoutParams.width).toInt()

            holder.coverImage.visibility = View.VISIBLE
            holder.coverImage.setImageURI(cover)
            if (video.duration > 0) {
                holder.videoTimeView.visibility = View.VISIBLE
                // The duration is multiplied by 1000 before formatting. It is only shown when it
                // is greater than zero.
                holder.videoTimeView.text = VideoUtils.formatDuration((video.duration * 1000)) ?: ""
            } else {
                holder.videoTimeView.visibility = View.GONE
            }
        } else {
            holder.coverImage.visibility = View.GONE
            holder.videoTimeView.visibility = View.GONE
        }
        //标题
        holder.titleView.text = model.title.let {
            if (it.isNullOrBlank()) {
                model.content
            } else {
                model.title
            }
        } ?: ""

        //用户信息
        if (showUser) {
            val user = model.user
            holder.avatarImage.setImageURI(user?.avatar)
            holder.nameView.text = user?.nick ?: ""
            //用户播放数据
            holder.group.visibility = View.VISIBLE
            holder.pvCountView.visibility = View.VISIBLE
            holder.pvStartView.visibility = View.GONE
            holder.pvCountView.text = String.format("%s次播放", NumberFormatter.format(model.pv))
        } else {
            holder.group.visibility = View.GONE
            holder.pvCountView.visibility = View.GONE
            holder.pvStartView.visibility = View.VISIBLE
            holder.pvStartView.text = String.format("%s次播放", NumberFormatter.format(model.pv))
        }
        //点击事件
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ClickReporter.report(holder.itemView.context, "cl_list_shortvideo_click", model.reportKey)
                clickListener?.invoke(holder.adapterPosition, model)
            }
        })
    }

    override fun bindViewHolder(holder: Holder, topic: VideoTopic, payloads: MutableList<Any>) {
        for (payload in payloads) {
        }
    }

    /**
     * Looks up every child view once when the holder is created, so the bind does not have to
     * search again.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverImage: SimpleDraweeView = itemView.findViewById(R.id.ivContent)
        val avatarImage: SimpleDraweeView = itemView.findViewById(R.id.ivAvatar)
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)
        private val admireView: TextView = itemView.findViewById(R.id.tvAdmire)
        private val pvView: TextView = itemView.findViewById(R.id.tvPv)
        val pvCountView: TextView = itemView.findViewById(R.id.pv)
        val pvStartView: TextView = itemView.findViewById(R.id.pv_start)
        val group: Group = itemView.findViewById(R.id.group)
        val videoTimeView: TextView = itemView.findViewById(R.id.video_time)
    }

    companion object {

        /**
         * Returns the height/width ratio, clamped to the range 9/16 to 4/3. If either side is
         * zero, it returns the fixed 1.339394. Example: 3000x1000 gives 0.33, which is raised to
         * 0.5625. 1920x1080 gives exactly 9/16 and is kept.
         */
        fun computeAspectRatio(width: Int, height: Int): Float {
            var result: Float
            if (width == 0 || height == 0) {
                result = 1.339394f
            } else {
                result = height.toFloat() / width.toFloat()
                when {
                    result > 4f / 3f -> result = 4f / 3f
                    result < 9f / 16f -> result = 9f / 16f
                    else -> result = result
                }
            }
            return result
        }
    }

}
