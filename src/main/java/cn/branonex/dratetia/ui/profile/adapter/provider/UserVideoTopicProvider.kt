/*
 * Binds a topic with a video into the same two-column card as the image provider, showing a cover
 * image rather than playing the video. The cover comes from the first video's cover, else from its
 * url with .mp4 swapped for .jpg, else from the first image. Its height follows
 * UserImageTopicProvider.aspectRatio over the fixed holder width. Title, flags, counts and the tap
 * that opens src_url are handled as in the text and image providers.
 */
package cn.branonex.dratetia.ui.profile.adapter.provider

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.branonex.dratetia.R
import cn.branonex.dratetia.app.AppInitializer
import cn.branonex.dratetia.ui.CommonBrowserActivity
import cn.branonex.dratetia.utils.ImageUrlUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import com.dratetia.support.image.ImageRequest

class UserVideoTopicProvider : ItemProvider<MainTopicModel, UserVideoTopicProvider.VideoTopicViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VideoTopicViewHolder {
        return VideoTopicViewHolder(inflater.inflate(R.layout.forum_my_video_item, parent, false))
    }

    override fun bindViewHolder(holder: VideoTopicViewHolder, model: MainTopicModel) {

        var url: String? = null
        val video = model.video
        if (video != null && !video.isEmpty()) {
            val videoModel = model.video[0]
            // String.replace swaps every ".mp4" occurrence, so "v/a.mp4" becomes "v/a.jpg"; a null
            // url leaves the cover URL null.
            url = if (videoModel.cover.isNullOrEmpty()) videoModel.url?.replace(".mp4", ".jpg") else videoModel.cover
        } else {
            // Without a video, the first entry of imgs is used, so such a model needs a non-empty
            // imgs list.
            url = model.imgs[0]
        }

        val size = ImageUrlUtils.parseSize(url)
        val params = holder.imageView.layoutParams
        // Sharing aspectRatio keeps video and image cards within the same height range for the
        // same width.
        params.height = (UserImageTopicProvider.aspectRatio(size) * params.width).toInt()
        holder.imageView.layoutParams = params
        // Loaded with the same cache strategy, size override, center crop and 8dp rounded corners
        // as image cards.
        Glide.with(holder.imageView.context).load(url)
                .asBitmap()
                .apply {
                    diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    override(params.width, params.height)
                    transform(
                            CenterCrop(holder.imageView.context),
                            RoundedTransformation(holder.imageView.context
                            , DensityUtils.dp2px(8.0f), 0, ImageRequest.CornerType.ALL)
                    )
                    into(holder.imageView)
                }

        // 点击事件
        holder.itemView.setOnClickListener { v ->
            CommonBrowserActivity.openNewsUrl( v.context, model.src_url)
        }

        holder.wonder.visibility = if ((model.type and 8) == 8) View.VISIBLE else View.GONE

        holder.tvRecommendTag.visibility = if (model.if_perfect == 1) View.VISIBLE else View.GONE

        val textContent = if (!TextUtils.isEmpty(model.title)) model.title else model.content
        if (textContent != null) {
            val decodeTxt = CommunityUtils.decodeText(textContent)
            if (decodeTxt != null) {
                holder.name.text = decodeTxt
            }
        }

        holder.admireTv.text = if (!TextUtils.isEmpty(model.admires)) model.admires else "0"
        holder.commentTv.text = if (!TextUtils.isEmpty(model.posts)) model.posts else "0"
    }

    class VideoTopicViewHolder(itemView: View?) : UserImageTopicProvider.ImageTopicViewHolder(itemView) {
        /**
         * Runs after the parent's init and repeats its formula, so the width is still half of the
         * screen width minus 40dp.
         */
        init {
            imageView.layoutParams.width =
                        (ScreenUtils.getScreenWidth(AppInitializer.getContext()) -
                                DensityUtils.dp2px(40f)) / 2
        }
    }

}
