/*
 * Binds a video search topic row. It applies the same keyword highlight and 50-character content
 * cut as the text topic row. It also loads a cover image built from the first video's address, and
 * TopicVideoClickListener handles taps.
 */
package cn.branonex.dratetia.ui.main.search.adapter.provider

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.model.search.SearchTopicModel
import com.dratetia.libraries.clcommunity.utils.ImageDefaults
import cn.branonex.common.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.libraries.clui.text.emoji.EmojiUtils
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

class SearchTopicVideoProvider : BaseSearchProvider<SearchTopicModel, SearchTopicVideoProvider.TopicImgHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): TopicImgHolder {
        return TopicImgHolder(inflater.inflate(R.layout.item_search_topic_video, parent, false))
    }

    override fun bindViewHolder(holder: TopicImgHolder, c: SearchTopicModel) {
        holder.content.highlightKeyword(keyword, Color.parseColor("#3AAFFD"))
        holder.content.text = if ((c.content?.length ?: 0) > 50) c.content?.let { EmojiUtils.substring(it, 0, 50) } else c.content
        // 视频封面：将视频地址的 .mp4 换成 .jpg
        val url = c.video?.get(0)?.url?.replace(".mp4", ".jpg")
        val context = holder.image.context
        // Every ".mp4" in the address is replaced, so "v/a.mp4" gives "v/a.jpg". When video or its
        // url is null, url stays null and is still handed to the builder.
        val builder = ImageRequest.ImageRequestBuilder()
        builder.url(url)
        builder.target(holder.image)
        builder.placeHolderId(ImageDefaults.DEFAULT_PLACEHOLDER)
        builder.hierarchy()
        builder.applyDefaults()
        // The built request draws into holder.image with the default placeholder, using the image
        // view's own context.
        ImageLoader.displayImage(context, builder.build())
        // The listener captures this model and holder, and setting it on each bind replaces the
        // previous listener on a recycled row.
        holder.itemView.setOnClickListener(TopicVideoClickListener(c, holder))
    }

    inner class TopicImgHolder(itemView: View?) : BaseHolder(itemView) {
        @ResourceId(R.id.content)
        lateinit var content: RichTextView

        @ResourceId(R.id.video_cover)
        lateinit var image: ImageView
    }
}
