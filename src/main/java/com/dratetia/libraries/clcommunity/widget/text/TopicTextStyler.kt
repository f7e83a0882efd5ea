/*
 * style and applyStyle are other names for applyTypeTag, which hands the type to PostTagHelper and
 * then may add the best-answer tag. applyNewTag passes isNew straight through to PostTagHelper.
 */
package com.dratetia.libraries.clcommunity.widget.text

import cn.branonex.dratetia.ui.forum.widget.text.PostTagHelper
import com.dratetia.libraries.clui.text.RichTextView

/**
 * 话题标题或正文前的标签：按话题类型的标志位加"神、投票、活、精、急问、顶"（见 [PostTagHelper]），
 * 被采纳的回答另加"最佳"
 */
object TopicTextStyler {

    @JvmStatic
    fun applyTypeTag(textView: RichTextView, type: String?, goodAnswer: Int) {
        PostTagHelper.applyTagFlags(textView, type, 0)
        // The best-answer tag is added only when goodAnswer is exactly 1 and the view already has
        // text.
        if (goodAnswer == 1 && !textView.text.isNullOrEmpty()) {
            PostTagHelper.addBestAnswerTag(textView)
        }
    }

    @JvmStatic
    fun style(textView: RichTextView, type: String?, goodAnswer: Int) = applyTypeTag(textView, type, goodAnswer)

    @JvmStatic
    fun applyStyle(textView: RichTextView, type: String?, goodAnswer: Int) = applyTypeTag(textView, type, goodAnswer)

    /** 新人帖标签，isNew 为 1 时加 */
    @JvmStatic
    fun applyNewTag(textView: RichTextView, isNew: Int) {
        PostTagHelper.addNewbieTag(textView, isNew)
    }
}
