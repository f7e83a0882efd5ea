/*
 * Adds a one-line quote of the quoted comment to the reply item after the base binding runs. When
 * the wrapper has a user, the "@nick" part becomes a clickable span that opens that user's
 * profile. Without a user, plain text is set with no span.
 */
package cn.branonex.dratetia.ui.profile.adapter.provider

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import cn.branonex.dratetia.R
import cn.branonex.dratetia.model.forum.ReplyMeModelWrapper
import cn.branonex.dratetia.ui.profile.PersonCenterActivity
import com.dratetia.libraries.clcommunity.utils.getCompatColor

class ReplyQuoteProvider2 : BaseReplyTopicProvider() {

    override fun bindData(holder: BaseReplyTopicProvider.ViewHolder, wrapper: ReplyMeModelWrapper) {
        super.bindData(holder, wrapper)

        val model = wrapper.replyMe.quote

        // When quote is null this method never touches topicContentView.
        model?.let {
            val builder = StringBuilder()
            builder.append("原评论:")

            val quotedUser = wrapper.user

            if (quotedUser != null) {
                builder.append("@${quotedUser.nick}")

                val content = model.content
                if (content != null) {
                    builder.append(" $content")
                }

                if (!model.imgs.isNullOrEmpty()) {
                    builder.append("[图片]")
                }

                // For nick Tom and content hi the text is 原评论:@Tom hi, and the span runs from
                // index 4 to 8, covering exactly "@Tom".
                val quoteContent = builder.toString()
                val spannable = SpannableString(quoteContent)
                val context = holder.itemView.context
                // Covers "@nick" right after the 4-character prefix
                spannable.setSpan(
                    UserNameSpan(context, quotedUser.uid),
                    4,
                    4 + quotedUser.nick.length + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                holder.topicContentView.text = spannable
                // Without LinkMovementMethod the ClickableSpan would be drawn but would never
                // receive taps.
                holder.topicContentView.movementMethod = LinkMovementMethod.getInstance()
            } else {

                // This branch adds no "@nick" and no separating space, so content follows the
                // prefix directly.
                model.content?.let {
                    builder.append(it)
                }

                if (!model.imgs.isNullOrEmpty()) {
                    builder.append("[图片]")
                }

                holder.topicContentView.text = builder.toString()
            }

        }

    }

    inner class UserNameSpan(private val context: Context, private val uid: String) : ClickableSpan() {

        override fun onClick(widget: View) {
            PersonCenterActivity.launch(context, uid)
        }

        /**
         * Keeps the default link styling from super, then overrides the color with cyan5 and
         * removes the underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = context.getCompatColor(R.color.cyan5)
            ds.isUnderlineText = false
        }
    }
}
