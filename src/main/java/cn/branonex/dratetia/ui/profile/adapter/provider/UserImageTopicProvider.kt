/*
 * Binds a topic that carries images into a two-column card. The first image URL is sized from
 * dimensions parsed out of the URL and loaded with Glide as a center-cropped bitmap with 8dp
 * rounded corners; title, flags and counts are then filled in. The holder fixes the image width
 * once at creation, and bindViewHolder derives the height from that width through aspectRatio,
 * which the video provider also uses. Tapping the card opens the topic's src_url.
 */
package cn.branonex.dratetia.ui.profile.adapter.provider

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.app.AppInitializer
import cn.branonex.dratetia.model.forum.MSize
import cn.branonex.dratetia.ui.CommonBrowserActivity
import cn.branonex.dratetia.utils.ImageUrlUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import cn.branonex.common.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import com.dratetia.support.image.ImageRequest

class UserImageTopicProvider : ItemProvider<MainTopicModel, UserImageTopicProvider.ImageTopicViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ImageTopicViewHolder {
        return ImageTopicViewHolder(inflater.inflate(R.layout.forum_my_image_item, parent, false))
    }

    override fun bindViewHolder(holder: ImageTopicViewHolder, model: MainTopicModel) {

        val imgs = model.imgs
        // With a null or empty imgs list nothing is loaded, and the image view's size and content
        // are left as they were.
        if (imgs != null && imgs.isNotEmpty()) {
            val url = imgs[0]
            val size = ImageUrlUtils.parseSize(url)
            val params = holder.imageView.layoutParams
            // Worked example: width 500 and a parsed 400x600 size give ratio 1.5, clamped to
            // 1.4670658, so the height becomes 733; an unknown size gives 488.
            params.height = (aspectRatio(size) * params.width).toInt()
            holder.imageView.layoutParams = params
            // Calls inside apply configure the request builder, and into runs last, so the load
            // starts only after caching, target size and transforms are set; the override matches
            // the view's computed size.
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
        }

        // 点击事件
        holder.itemView.setOnClickListener { v ->
            CommonBrowserActivity.openNewsUrl( v.context, model.src_url)
        }

        // Bit 8 of type controls the wonder marker: type 9 gives 9 and 8 = 8 and shows it, while
        // type 4 hides it.
        holder.wonder.visibility = if ((model.type and 8) == 8) View.VISIBLE else View.GONE

        holder.tvRecommendTag.visibility = if (model.if_perfect == 1) View.VISIBLE else View.GONE

        val textContent = if (!TextUtils.isEmpty(model.title)) {
            model.title
        } else {
            model.content
        }
        if (textContent != null) {
            val decodeTxt = CommunityUtils.decodeText(textContent)
            if (decodeTxt != null) {
                holder.name.text = decodeTxt
            }
        }

        holder.admireTv.text = if (!TextUtils.isEmpty(model.admires)) model.admires else "0"
        holder.commentTv.text = if (!TextUtils.isEmpty(model.posts)) model.posts else "0"
    }

    open class ImageTopicViewHolder(itemView: View?) : UserTextTopicProvider.TopicViewHolder(itemView) {
        @ResourceId(R.id.imageView)
        lateinit var imageView: ImageView

        init {
            // init reads imageView, so the superclass constructor must already have bound it;
            // reading an unbound lateinit throws. If dp2px(40f) is 120, a 1080 px screen gives a
            // width of 480.
            imageView.layoutParams.width =
                (ScreenUtils.getScreenWidth(AppInitializer.getContext()) -
                        DensityUtils.dp2px(40f)) / 2
        }
    }

    companion object {
        // Height-to-width ratio of the image, clamped; a fixed default is used when the size is unknown
        fun aspectRatio(size: MSize?): Float {
            // A null or empty size returns the default ratio directly, before any division by
            // width.
            if (size == null || size.isEmpty) return 0.97604793f
            val ratio = size.height / size.width.toFloat()
            return when {
                ratio > 1.4670658f -> 1.4670658f
                ratio < 0.6526946f -> 0.6526946f
                else -> ratio
            }
        }
    }

}
