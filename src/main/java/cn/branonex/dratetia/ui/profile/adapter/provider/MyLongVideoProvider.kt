/*
 * Binds a user-center topic row for a video post. bindData runs the parent binding, then
 * loadVideoCover shows the first video's cover and opens a full-screen player when it is tapped.
 * When the list is empty, the cover is hidden and its listener is cleared.
 */
package cn.branonex.dratetia.ui.profile.adapter.provider

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.utils.ImageUrlUtils
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.utils.ifListNotEmpty
import com.dratetia.libraries.clcommunity.utils.inflateLayout
import com.dratetia.libries.clvideolist.model.TopicVideo
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.facebook.drawee.view.SimpleDraweeView
import cn.branonex.dratetia.ui.forum.FullScreenVideoPlayerActivity

open class MyLongVideoProvider : MyProvider<MyLongVideoProvider.ViewHolder>() {
    override fun bindData(holder: ViewHolder, model: MainTopicModel) {
        super.bindData(holder, model)
        val video = model.video
        loadVideoCover(video, holder.coverImage)
    }


    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val inflate = parent.inflateLayout(R.layout.ctl_forum_provider_item_user_center_topic_video)
        return ViewHolder(inflate)
    }


    private fun loadVideoCover(list: List<TopicVideo>, view: ImageView) {
        ifListNotEmpty(list, {
            // Only the first video is used. With an empty cover, a url such as ".../a.mp4" becomes
            // ".../a.jpg", and a null url leaves the cover null.
            val topicVideo = it[0]
            val coverUrl = topicVideo.cover
            // Without a cover image, the frame stored next to the video is used
            val cover = if (coverUrl.isNullOrEmpty()) topicVideo.url?.replace(".mp4", ".jpg") else topicVideo.cover
            // A SimpleDraweeView loads the URI itself. Any other ImageView goes through
            // ImageLoader with a sized URL, center crop, no animation and a solid-color
            // placeholder.
            if (view is SimpleDraweeView) {
                view.setImageURI(cover)
            } else {
                ImageLoader.displayImage(
                        view.context, ImageRequest.ImageRequestBuilder()
                        .target(view)
                        .url(ImageUrlUtils.getSizedUrl(4, cover))
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(ColorDrawable(0xFFE9E9E9.toInt()))
                        .build()
                )
            }
            // Visibility and the listener are set in both branches, so a recycled holder never
            // keeps the previous row's state.
            view.visibility = View.VISIBLE
            view.setOnClickListener { FullScreenVideoPlayerActivity.start(it.context, topicVideo.url) }
        }, {
            view.setOnClickListener(null)
            view.visibility = View.GONE
        })
    }

    class ViewHolder(view: View) : MyItemHolder(view) {
        val coverImage: ImageView = itemView.findViewById(R.id.ivPic)
    }
}
