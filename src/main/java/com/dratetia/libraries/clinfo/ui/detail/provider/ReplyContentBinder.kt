package com.dratetia.libraries.clinfo.ui.detail.provider

import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyItem2
import com.dratetia.libraries.clinfo.model.infodetail.post.PostItem
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyItem
import com.dratetia.libraries.clui.text.RichTextView
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import org.json.JSONObject

/**
 * Draws a reply's text: "回复@nick：" before it when it answers someone, and every friend it
 * mentions (at_friend, nick by uid) as a tappable @nick; emoji come from the text view.
 */
object ReplyContentBinder {

    @JvmStatic
    fun bindContent(holder: RecyclerView.ViewHolder, view: RichTextView, item: ReplyItem) {
        bind(view, item.model, item.toUser)
    }

    /** A community topic's reply: the same text, "回复@nick：" when it answers someone. */
    @JvmStatic
    fun bindContent(holder: RecyclerView.ViewHolder, view: RichTextView, item: ReplyItem2) {
        bind(view, item.model, item.toUser)
    }

    /** A floor's head post: its own text, no one answered. */
    @JvmStatic
    fun bindContent(holder: RecyclerView.ViewHolder, view: RichTextView, item: PostItem) {
        bind(view, item.model, null)
    }

    private fun bind(view: RichTextView, model: ReplyToMeModel, toUser: UserInfo?) {
        val mentions = parseMentions(model.at_friend)
        var text = model.content ?: ""
        if (toUser != null && !toUser.nick.isNullOrEmpty()) {
            mentions[toUser.uid ?: ""] = toUser.nick
            text = "回复@" + toUser.nick + "：" + text
        }
        view.setAtSpan(mentions)
        view.text = text
    }

    /** The JSON object of mentioned friends (uid to nick); a missing or broken one gives none. */
    @JvmStatic
    fun parseMentions(json: String?): MutableMap<String, String> {
        val map = LinkedHashMap<String, String>()
        if (json.isNullOrEmpty()) {
            return map
        }
        try {
            val obj = JSONObject(json)
            obj.keys().forEach { uid -> map[uid] = obj.optString(uid) }
        } catch (e: Exception) {
            // not an object: no mentions
        }
        return map
    }
}
