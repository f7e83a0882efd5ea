/*
 * A centered two-line title: the question on one line at 15sp, cut with an ellipsis, and under it
 * the answer count at 11sp. setQuestion sets both lines together.
 */
package com.dratetia.libraries.clcommunity.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 问答帖标题栏中间的问题：上面一行是问题，下面一行是回答数
 */
class ForumQuestionHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val questionView = TextView(context).apply {
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        textSize = 15f
    }
    private val answersView = TextView(context).apply {
        textSize = 11f
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(questionView)
        addView(answersView)
    }

    /** first 为问题，second 为回答数，为空时按 0 个 */
    fun setQuestion(question: Pair<String?, String?>) {
        questionView.text = question.first
        // Example: a second value of "12" shows "12个回答"; a null first value leaves the question
        // line empty.
        answersView.text = "${question.second ?: "0"}个回答"
    }
}
