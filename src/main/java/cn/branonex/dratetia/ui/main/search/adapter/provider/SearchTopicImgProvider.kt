/*
 * Binds a topic row that has an image. It shows at most 50 characters of the content with the
 * keyword highlighted through RichTextView, loads the first image, and opens the topic's source
 * link on tap. SearchAdapter sends a topic here only when its video is null or empty and its imgs
 * list is not.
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

class SearchTopicImgProvider : BaseSearchProvider<SearchTopicModel, SearchTopicImgProvider.TopicImgHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): TopicImgHolder {
        return TopicImgHolder(inflater.inflate(R.layout.clcommunity_item_search_topic_img, parent, false))
    }

    override fun bindViewHolder(holder: TopicImgHolder, item: SearchTopicModel) {
        holder.content.highlight(keyword, Color.parseColor("#3AAFFD"))
        // Content longer than 50 is cut with EmojiUtils.substring. For example, 120 characters
        // keeps the first 50, content of 50 or fewer shows whole, and null stays null.
        holder.content.text = if (item.content?.length ?: 0 > 50) item.content?.let { EmojiUtils.substring(it, 0, 50) } else item.content
        val context = holder.image.context
        val builder = ImageRequest.Builder()
        // get(0) needs a non-empty imgs list, which onFlattenClass checks before it picks this
        // row.
        builder.url(item.imgs?.get(0))
        builder.target(holder.image)
        builder.placeholder(ImageDefaults.placeholder)
        builder.resize()
        builder.centerCrop()
        ImageLoader.load(context, builder.build())

        holder.itemView.setOnClickListener(TopicImgClickListener(item, holder))
    }

    inner class TopicImgHolder(itemView: View?) : BaseHolder(itemView) {
        @ResourceId(R.id.content)
        lateinit var content: RichTextView

        @ResourceId(R.id.image)
        lateinit var image: ImageView
    }
}
