/*
 * Narrows NormalFragment to a question form: the title field and divider are hidden, the content
 * hint asks for a question, msgView gets type 29, and draft and topic type are 3.
 */
package com.branonex.libries.topic

import android.view.View
import com.branonex.libries.topic.fragment.NormalFragment

open class JiWenAsyncFragment : NormalFragment() {
    override fun getDraftAsyncType(): Int {
        return 3
    }

    override fun setupContent() {
        super.setupContent()
        titleEdit.visibility = View.GONE
        dividerLine.visibility = View.GONE
        contentView.setTextHint("输入问题")
        msgView.setType(29)
    }

    override fun getTopicTypes(): IntArray {
        return intArrayOf(3)
    }
}
