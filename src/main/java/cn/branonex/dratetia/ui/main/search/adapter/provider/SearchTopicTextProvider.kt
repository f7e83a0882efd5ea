/*
 * Binds a text search topic row. It inflates item_search_topic_text, highlights the shared keyword
 * in the content view and shows the content cut to 50 characters. A tap opens the topic's source
 * page through TopicTextClickListener.
 */
package cn.branonex.dratetia.ui.main.search.adapter.provider

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.branonex.dratetia.R
import cn.branonex.dratetia.model.search.SearchTopicModel
import cn.branonex.common.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.libraries.clui.text.emoji.EmojiUtils

class SearchTopicTextProvider : BaseSearchProvider<SearchTopicModel, SearchTopicTextProvider.TopicTextHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): TopicTextHolder {
        return TopicTextHolder(inflater.inflate(R.layout.item_search_topic_text, parent, false))
    }

    override fun bindViewHolder(holder: TopicTextHolder, c: SearchTopicModel) {
        holder.content.highlightKeyword(keyword, Color.parseColor("#3AAFFD"))
        // Content longer than 50 characters is cut with EmojiUtils.substring, so 80 characters
        // show the first 50. Content of 50 or fewer characters, or null content, is set as it is.
        holder.content.text = if ((c.content?.length ?: 0) > 50) c.content?.let { EmojiUtils.substring(it, 0, 50) } else c.content
        holder.itemView.setOnClickListener(TopicTextClickListener(c, holder))
    }

    inner class TopicTextHolder(itemView: View?) : BaseHolder(itemView) {
        @ResourceId(R.id.content)
        lateinit var content: RichTextView
    }
}
