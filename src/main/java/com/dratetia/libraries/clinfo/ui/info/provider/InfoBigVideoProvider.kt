/*
 * Binds a feed row that shows a cover image, a play button and a video length, and plays the
 * item's first video in one shared player view that is moved over the row. Tapping the play button
 * calls playVideo. That method places the shared player over the cover, using the cover's screen
 * position measured from the list's top, and starts playback with the adapter position that
 * bindViewHolder stored as a tag on the cover. Tapping the row opens the detail screen, passing
 * the playback position when the shared player is on that row, and records click events. Each bind
 * also restarts a video already loaded for this item, unless the activity requests landscape.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.app.Activity
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.stat.EventTracker
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.ui.detail.InfoDetailActivity
import com.dratetia.libraries.clinfo.utils.ClinfoUtils
import com.dratetia.support.clchelunhelper.utils.LoginHelper
import cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView
import com.dratetia.support.clmedia.video.util.TimeUtil
import com.dratetia.support.clmedia.video.util.VideoPlayerUtil

open class InfoBigVideoProvider(
    val key: String?,
    private val videoPlayer: ClVideoPlayerView?
) : MainTopicModelWithLastProvider<InfoBigVideoProvider.ViewHolder>() {

    /**
     * Supplies a fixed default key, which is passed to bindMainInfo and used as the event name on
     * row clicks.
     */
    constructor(videoPlayer: ClVideoPlayerView?) : this("101_cln_newsfeed", videoPlayer)

    /**
     * The enclosing RecyclerView's last known screen Y. playVideo subtracts it from the cover's
     * screen Y, and the old value is kept when no RecyclerView is found.
     */
    private var lastScrollOffset: Int = 0

    /**
     * Applies only when the shared player already holds this item's first video URL. The player is
     * released and playVideo is posted to the cover's queue, so it runs after the current layout
     * pass. A non-null play button is passed, so the cover-tap rule in playVideo does not apply.
     */
    private fun resumeVideoOnRotate(item: InfoItem, avatarImage: View, coverImage: View) {
        videoPlayer ?: return

        if (coverImage.context !is Activity) {
            return
        }

        if ((coverImage.context as Activity).requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return
        }

        val url = item.video
        if (!url.isNullOrEmpty() && videoPlayer.url == url[0].url) {
            videoPlayer.release()
            coverImage.post {
                //延迟一下，在列表中重新播放视频
                playVideo(item, avatarImage, coverImage)
            }
        }
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val view = inflater.inflate(R.layout.clinfo_main_info_item_big_video, parent, false)
        return ViewHolder(view)
    }

    override fun onViewAttached(holder: ViewHolder) {
        super.onViewAttached(holder)
        // Reads the item by adapter position. A row that is not an InfoItem casts to null, and
        // null report keys are then passed to forEachKey.
        val info = adapter.getItem(holder.adapterPosition) as? InfoItem
        LoginHelper.forEachKey(info?.reportKeyAll) { key ->
            EventTracker.track(holder.itemView.context, "CL_medianews_exposure", key)
        }
    }

    override fun bindViewHolder(holder: ViewHolder, item: InfoItem) {
        super.bindMainInfo(item, holder, key)

        //封面
        val imgUrl = item.imgs?.getOrNull(0)
        if (imgUrl != null) {
            holder.coverImage.visibility = View.VISIBLE
            ClinfoUtils.setImageUri(holder.coverImage, imgUrl)
        } else {
            holder.coverImage.visibility = View.INVISIBLE
        }
        // playVideo reads this tag back as an Int and hands it to the player as its position. Each
        // cover bound here carries it.
        holder.coverImage.setTag(R.id.clinfo_iv_tag, holder.adapterPosition)

        //播放按钮
        holder.avatarImage.setOnClickListener {
            playVideo(item, it, holder.coverImage)
        }

        //整个条目
        holder.itemView.setOnClickListener {
            VideoPlayerUtil.onListItemClick(holder.itemView.context)
            //正在播放该条目时，带上当前播放进度
            if (videoPlayer != null && videoPlayer.pos == holder.adapterPosition) {
                InfoDetailActivity.startWithVideoTime(it.context, item.info_tid, null, videoPlayer.currentPosition)
            } else {
                InfoDetailActivity.start(it.context, item.info_tid, null)
            }
            val clickKey = item.clickKey
            if (!clickKey.isNullOrEmpty()) {
                EventTracker.track(it.context, "714_ne  ws_click", clickKey)
            }

            // Tracking here runs only when the open is neither blocked nor intercepted. The lambda
            // ignores each yielded key and records the provider key as the event name.
            if (!isOpenBlocked(it.context) && !shouldInterceptClick(it.context, item, holder.adapterPosition)) {
                LoginHelper.forEachKey(key) { _ ->
                    EventTracker.track(
                        it.context,
                        key,
                        "结果页信息流点击"
                    )
                }
            }

            // This lambda's key shadows the provider's key, so each report key of the item is
            // tracked.
            LoginHelper.forEachKey(item.reportKeyAll) { key ->
                EventTracker.track(holder.itemView.context, "CL_medianews_click", key)
            }
        }

        //视频播放中，在横竖屏切换的情况下，需要重关联控件
        resumeVideoOnRotate(item, holder.avatarImage, holder.coverImage)

        val videoItem = item.video?.firstOrNull()
        // The length is multiplied by 1000 before formatting, so 75 becomes 75000. Zero or less
        // hides the label and clears its text, so a recycled row shows no stale value.
        if (videoItem != null && videoItem.duration > 0) {
            holder.durationText.visibility = View.VISIBLE
            holder.durationText.text = TimeUtil.formatDuration((videoItem.duration * 1000).toLong())
        } else {
            holder.durationText.visibility = View.GONE
            holder.durationText.text = ""
        }
    }

    /**
     * With no shared player, every tap opens the detail screen. A null playButton marks a cover
     * tap, which only continues a video the player already holds. Items without a video also open
     * details.
     */
    private fun playVideo(
        item: InfoItem?,
        playButton: View?,
        coverImage: View
    ) {
        if (videoPlayer == null) {
            //跳转详情页
            InfoDetailActivity.start(coverImage.context, item!!.info_tid, null)
            return
        }

        //是否是点击封面图
        val isCoverImage = playButton == null
        val pos = coverImage.getTag(R.id.clinfo_iv_tag) as Int //adapterPosition

        // Returns without action when the cover is not inside a RecyclerView.
        MainTopicModelProvider.findRecyclerView(coverImage) ?: return

        if (item == null) return

        val imgUrl = item.imgs
        val videoItem = item.video?.firstOrNull()
        if (videoItem != null) {
            val url = videoItem.url

            //点击封面图且当前播放的不是该视频时，进入详情页
            if (isCoverImage && !videoPlayer.url.equals(url)) {
                //跳转详情页
                InfoDetailActivity.start(coverImage.context, item.info_tid, null)
                return
            }

            //获取'封面图'在整个屏幕内的坐标，并减去列表顶部的偏移
            val offset = IntArray(2)
            coverImage.getLocationOnScreen(offset)
            val listOffset = IntArray(2)
            val parentRecyclerView =
                MainTopicModelProvider.findRecyclerView(coverImage)
            if (parentRecyclerView != null) {
                parentRecyclerView.getLocationOnScreen(listOffset)
                lastScrollOffset = listOffset[1]
            }
            // Example: a cover at screen Y 900 in a list whose top is at 200 gives a top margin of
            // 700.
            offset[1] -= lastScrollOffset

            var title = item.title
            if (TextUtils.isEmpty(title)) {
                title = item.content
            }

            // A different URL stops and releases the earlier video first. The same URL goes
            // straight to playVideo on the player again.
            if (!TextUtils.isEmpty(videoPlayer.url) && !TextUtils.equals(videoPlayer.url, url)) {
                // 之前的视频跟现在的视频不相同，就不再继续播放之前的视频了
                VideoPlayerUtil.stopPlay(videoPlayer)
                videoPlayer.release()
            }
            (videoPlayer.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.leftMargin = offset[0]
                it.topMargin = offset[1]
                videoPlayer.layoutParams = it
            }

            // The first image is passed as the poster, or an empty string when there are no
            // images.
            if (imgUrl != null && imgUrl.isNotEmpty()) {
                videoPlayer.playVideo(url, imgUrl[0], pos, true)
            } else {
                videoPlayer.playVideo(url, "", pos, true)
            }
        } else {
            InfoDetailActivity.start(coverImage.context, item.info_tid, null)
        }
    }

    class ViewHolder(itemView: View) : MainTopicModelWithLastProvider.LastHolder(itemView) {

        val coverImage: ImageView = itemView.findViewById(R.id.ivBig) // 封面图
        val avatarImage: ImageView = itemView.findViewById(R.id.ivIcon) //播放按钮
        val durationText: TextView = itemView.findViewById(R.id.video_time) // 视频时长
    }
}
