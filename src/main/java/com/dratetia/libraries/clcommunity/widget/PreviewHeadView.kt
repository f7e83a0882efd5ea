/*
 * bindDraft rebuilds the whole column from the draft each time. It adds an 18sp title if there is
 * one, then the content with @ spans taken from the draft's JSON map. Then, for each image, it
 * adds a 4:3 picture at screen width minus 30dp, followed by the image's description if it has
 * one.
 */
package com.dratetia.libraries.clcommunity.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import cn.branonex.dratetia.model.forum.TopicImageModel
import com.branonex.libries.send.draft.model.ForumDraftModel
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.support.clutils.utils.DensityUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 草稿发布前的预览：标题、正文（@ 到的用户可点）与每张图片及其描述，按发布后的样子排成一列
 */
class PreviewHeadView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    fun bindDraft(draft: ForumDraftModel) {
        removeAllViews()
        if (!draft.title.isNullOrBlank()) {
            val title = TextView(context)
            title.textSize = 18f
            title.text = draft.title
            addView(title)
        }
        val atFriends: Map<String, String>? = draft.atFriendJson?.takeIf { it.isNotBlank() }?.let {
            try {
                // The TypeToken keeps the Map<String, String> type, which generics would otherwise
                // lose at runtime.
                Gson().fromJson<Map<String, String>>(it, object : TypeToken<Map<String, String>>() {}.type)
            } catch (e: Exception) {
                // Malformed JSON gives no map, so the content is still shown, only without @
                // spans.
                null
            }
        }
        if (!draft.content.isNullOrBlank()) {
            val content = RichTextView(context)
            atFriends?.let { content.setAtSpan(it) }
            content.text = draft.content
            addView(content)
        }
        val width = resources.displayMetrics.widthPixels - DensityUtils.dp2px(30f)
        // Entries may be TopicImageModel objects or plain String paths; any other type, or a null
        // url, is skipped.
        draft.imgPath.orEmpty().forEach { image ->
            val url = when (image) {
                is TopicImageModel -> image.url
                is String -> image
                else -> null
            } ?: return@forEach
            val picture = SimpleDraweeView(context)
            picture.setImageURI(if (url.startsWith("/")) "file://$url" else url)
            // Example: a width of 1020 px gives 1020 * 3 / 4 = 765 px of height.
            val params = LayoutParams(width, width * 3 / 4)
            params.topMargin = DensityUtils.dp2px(8f)
            addView(picture, params)
            val describe = (image as? TopicImageModel)?.describe
            if (!describe.isNullOrBlank()) {
                val describeView = TextView(context)
                describeView.text = describe
                addView(describeView)
            }
        }
    }
}
