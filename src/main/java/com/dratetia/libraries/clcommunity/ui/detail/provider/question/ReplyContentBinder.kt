/*
 * Builds a floor reply line in a RichTextView. It merges the reply's parsed @-mentions with the
 * replier's and the quoted user's uid-to-nick pairs, sets that map, and then sets the text.
 */
package com.dratetia.libraries.clcommunity.ui.detail.provider.question

import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.model.dratetia.FloorReplyItem
import com.dratetia.libraries.clui.text.RichTextView

/**
 * 楼中回复的文字："回复人：内容"，回复楼中别人时为"回复人 回复 被回复人：内容"；
 * 两个名字和内容里 @ 的好友都可以点
 */
object ReplyContentBinder {

    @JvmStatic
    fun bind(holder: RecyclerView.ViewHolder, view: RichTextView, item: FloorReplyItem) {
        val mentions = com.dratetia.libraries.clinfo.ui.detail.provider.ReplyContentBinder.parseMentions(item.model.at_friend)
        val nick = item.replyUser?.nick ?: ""
        item.replyUser?.uid?.let { mentions[it] = nick }
        val quoteNick = item.quoteUser?.nick
        // A null or empty quoted nick gives "A：text"; otherwise the line is "A 回复 B：text", and B's
        // uid joins the clickable names.
        val head = if (quoteNick.isNullOrEmpty()) {
            nick
        } else {
            item.quoteUser?.uid?.let { mentions[it] = quoteNick }
            "$nick 回复 $quoteNick"
        }
        view.setAtSpan(mentions)
        view.text = head + "：" + (item.model.content ?: "")
    }
}
