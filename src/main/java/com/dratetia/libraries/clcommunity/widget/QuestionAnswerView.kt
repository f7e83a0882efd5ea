package com.dratetia.libraries.clcommunity.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

import androidx.fragment.app.FragmentActivity

import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import cn.branonex.dratetia.ui.account.login.LoginChecker
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity

class QuestionAnswerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /** True while the question has no answer yet and the asker may answer as an old driver. */
    var firstAnswer = false
        private set
    private var topic: ForumTopicModel? = null

    /** The answer bar of a question topic: a click opens the reply box for [topic]. */
    fun bind(firstAnswer: Boolean, topic: ForumTopicModel?, allowImage: Boolean, pushFrom: String?) {
        this.firstAnswer = firstAnswer
        this.topic = topic
        setOnClickListener(ReplyClickListener(topic, null, false))
    }

    /** After a post is added the question has an answer, so it is no longer a first answer. */
    fun refreshState() {
        firstAnswer = false
    }

    private inner class ReplyClickListener(
        private val model: ForumTopicModel?,
        private val content: String?,
        private val isAnonymous: Boolean
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // The reply flow runs inside the callback given to LoginChecker, not directly on
            // click.
            LoginChecker.startCheckLogin(context) {
                // Casting context throws unless the view sits in a FragmentActivity; the reply
                // opens only when showIfAllowed returns false.
                if (!CommunityBlockedDialog.showIfAllowed(context, (context as FragmentActivity).supportFragmentManager)) {
                    // A null model makes the click do nothing.
                    model?.let {
                        SendTopicDialogActivity.start(
                            context as FragmentActivity,
                            it.tid,
                            null,
                            it.forum_name,
                            null,
                            // Input hint depends on the topic type: a PK topic gets the PK hint
                            // even when the 0x100 bit is set.
                            if (ForumTopicModel.isPkType(it.type)) "不服啊来辩啊" else if ((it.type and 0x100) > 0) "写评论..." else "写回答...",
                            0,
                            2,
                            10001
                        )
                    }
                }
            }
        }
    }
}
