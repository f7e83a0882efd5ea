/*
 * Adds a one-line quote of the original topic to the reply item after the base binding runs: a
 * prefix, then the title or formatted content, then an image marker if img is non-empty. A null
 * topic leaves the text untouched by this method.
 */
package cn.branonex.dratetia.ui.profile.adapter.provider

import cn.branonex.dratetia.model.forum.ReplyMeModelWrapper
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils
import com.dratetia.libraries.clcommunity.utils.consIfNotEmpty

class TopicQuoteProvider : BaseReplyTopicProvider() {

    override fun bindData(holder: BaseReplyTopicProvider.ViewHolder, wrapper: ReplyMeModelWrapper) {
        super.bindData(holder, wrapper)

        val topic = wrapper.replyMe.topic
        topic?.let {
            val builder = StringBuilder()
            builder.append("原帖：")

            // Use the title when present, otherwise fall back to the content
            it.title.consIfNotEmpty({ t -> builder.append(t) }) {
                builder.append(TextFormatUtils.formatText(it.content))
            }

            if (!it.img.isNullOrEmpty()) {
                builder.append("[图片]")
            }

            val quoteContent = builder.toString()
            holder.topicContentView.text = quoteContent
        }
    }
}
