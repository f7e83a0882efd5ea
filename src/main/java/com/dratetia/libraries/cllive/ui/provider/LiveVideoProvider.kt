/*
 * Binds a video row in the live list: a cover image built from the video URL, the card header, the
 * text, and a tap handler that plays the video in one shared player view. The player is not part
 * of the row. attachPlayer moves it by margins onto the tapped cover's position relative to the
 * list, and stops any other loaded video first. listOffset caches the list's screen top from the
 * first tap that finds a RecyclerView, and all later taps reuse it.
 */
package com.dratetia.libraries.cllive.ui.provider

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.cllive.R
import com.dratetia.libraries.cllive.model2.LiveVideoModel
import com.dratetia.libraries.cllive.utils.drawableId
import com.dratetia.libraries.cllive.utils.inflate3
import com.dratetia.libraries.cllive.utils.parseSize
import com.dratetia.libraries.cllive.utils.viewHolderContext
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.ui.live.provider.TextHolder
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView
import com.dratetia.support.clmedia.video.util.VideoPlayerUtil
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

class LiveVideoProvider(
    private val videoPlayer: ClVideoPlayerView
) : ItemProvider<LiveVideoModel, LiveVideoProvider.ViewHolder>() {

    /**
     * Screen y of the enclosing RecyclerView. It is 0 until a tap measures it; after that it is
     * never remeasured.
     */
    private var listOffset = 0

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(parent.inflate3(R.layout.live_row_live_video))
    }

    override fun bindViewHolder(holder: ViewHolder, model: LiveVideoModel) {
        // The cover is loaded from the video URL with every exact-case .mp4 replaced by .jpg. A
        // URL without .mp4 is loaded unchanged.
        val coverUrl = model.video.replace(".mp4", ".jpg", false)
        val size = coverUrl.parseSize()
        val params = holder.videoImage.layoutParams
        val context = holder.itemView.context
        val builder = ImageRequest.Builder()
        builder.url(coverUrl)
        builder.target(holder.videoImage)
        builder.placeholder(drawableId)
        ImageLoader.display(context, builder.build())
        // Sizing happens only when parseSize found both dimensions. The width becomes the screen
        // width minus 30dp, and the height keeps the ratio: a 1020px width with size 1280x720
        // gives 1020*720/1280 = 573px.
        if (size.height != 0 && size.width != 0) {
            params.width = ScreenUtils.getScreenWidth(holder.viewHolderContext) - DensityUtils.dip2px(30f)
            params.height = (params.width.toFloat() * size.height / size.width).toInt()
            holder.videoImage.layoutParams = params
        }
        holder.videoImage.setOnClickListener {
            attachPlayer(holder.videoImage, coverUrl, model.video, holder.adapterPosition)
        }

        bindLiveCard(holder, model)
        holder.contentText.text = model.content
    }

    private fun attachPlayer(view: ImageView, coverUrl: String, videoUrl: String, i: Int) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Measured once. If no RecyclerView is found, the array stays zero, listOffset stays 0,
        // and the lookup repeats on the next tap.
        if (listOffset == 0) {
            val recyclerViewLocation = IntArray(2)
            view.findRecyclerView()?.getLocationOnScreen(recyclerViewLocation)
            listOffset = recyclerViewLocation[1]
        }
        // Turns the screen y into a y within the list. For example, a cover at screen y 900 under
        // a list starting at 200 gets topMargin 700.
        location[1] -= listOffset
        // another video is loaded in the player: stop it before reusing the player
        if (!videoPlayer.getUrl().isNullOrEmpty() && !TextUtils.equals(videoPlayer.getUrl(), videoUrl)) {
            VideoPlayerUtil.stopPlayback(videoPlayer)
        }
        // The margins place the player over the cover. Existing params are reused so that only the
        // margins change.
        val layoutParam: ViewGroup.MarginLayoutParams = if (videoPlayer.layoutParams == null) {
            ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            videoPlayer.layoutParams as ViewGroup.MarginLayoutParams
        }
        layoutParam.leftMargin = location[0]
        layoutParam.topMargin = location[1]
        videoPlayer.layoutParams = layoutParam
        videoPlayer.playVideo(videoUrl, coverUrl, i, true)
    }

    /**
     * Walks up the parent chain, starting with this view itself, and returns the first
     * RecyclerView it meets.
     */
    private fun View.findRecyclerView(): RecyclerView? {
        if (this is RecyclerView) return this
        parent?.let { return (it as View).findRecyclerView() }
        return null
    }

    class ViewHolder(itemView: View) : TextHolder(itemView) {
        val videoImage: ImageView = itemView.findViewById(R.id.main_info_video_img)
        val contentText: TextView = itemView.findViewById(R.id.tvContent)
    }
}
