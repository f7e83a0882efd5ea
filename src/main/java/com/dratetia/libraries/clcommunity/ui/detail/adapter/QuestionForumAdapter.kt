/*
 * Registers the view providers for a question post's reply list and watches the view model's
 * toggle results. A result with code 1 updates the model of each matching floor header, broadcasts
 * a RefreshEvent and redraws that row. Any other code shows a dialog with the result message,
 * which may offer to send the same toggle request again after a login check.
 */
package com.dratetia.libraries.clcommunity.ui.detail.adapter

import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.event.RefreshEvent
import com.dratetia.libraries.cllive.utils.OffNullObserver
import com.dratetia.libraries.clcommunity.model.dratetia.CountHeaderItem
import com.dratetia.libraries.clcommunity.model.dratetia.FloorHeaderItem
import com.dratetia.libraries.clcommunity.model.dratetia.QuoteItem
import com.dratetia.libraries.clcommunity.model.reply.ForumOwnerItem
import com.dratetia.libraries.clcommunity.ui.detail.data.AdoptResult
import com.dratetia.libraries.clcommunity.ui.detail.provider.PostStatusProvider
import com.dratetia.libraries.clcommunity.ui.detail.provider.question.QuestionPostProvider
import com.dratetia.libraries.clcommunity.ui.detail.provider.question.QuestionReplyTitleProvider
import com.dratetia.libraries.clcommunity.ui.provider.QuestionNoPostProvider
import com.dratetia.libraries.clcommunity.utils.LoginGuard
import com.dratetia.libraries.clui.dialog.AlertDialogs
import org.greenrobot.eventbus.EventBus

/**
 * 问题帖回复列表适配器
 */
class QuestionForumAdapter(val fragment: Fragment) : ForumReplyAdapter2(fragment) {

    /**
     * Each item class is bound to one provider; QuoteItem gets PostStatusProvider with 1, where
     * TopicForumAdapter passes 0.
     */
    init {
        register(FloorHeaderItem::class.java, QuestionPostProvider())
        register(QuoteItem::class.java, PostStatusProvider(fragment, 1))
        register(ForumOwnerItem::class.java, QuestionNoPostProvider())
        register(CountHeaderItem::class.java, QuestionReplyTitleProvider(fragment))

        // The fragment is the lifecycle owner, so results are delivered only while the fragment's
        // lifecycle is active.
        viewModel.getToggleLiveData().observe(fragment, OffNullObserver(AdmireAdoptObserver()))
    }

    // 采纳结果监听
    private inner class AdmireAdoptObserver : (AdoptResult) -> Unit {

        override fun invoke(p1: AdoptResult) {
            onResult(p1)
        }

        private fun onResult(result: AdoptResult) {
            if (result.code == 1) {
                // The loop does not stop at the first hit, so every FloorHeaderItem whose model
                // matches both pid and tid is updated; items of other classes fail the safe cast
                // and are skipped.
                for (i in all) {
                    val p = i as? FloorHeaderItem
                    val item = if (p != null && p.model.pid == result.pid && p.model.tid == result.tid) {
                        p
                    } else null
                    if (null != item) {
                        // This branch runs only when code is 1, so good_answer becomes 1, and the
                        // event then carries tid, that value and admires.
                        item.model.good_answer = result.code
                        // 通过 EventBus 广播采纳状态
                        EventBus.getDefault().post(RefreshEvent(item.model.tid, item.model.good_answer, item.model.admires))
                        notifyItemChanged(getItemPosition(i))
                    }
                }

            } else {
                val dialog = AlertDialogs.create(fragment.context)
                    .setMessage(result.msg)
                    .setNegativeButton("取消", null)
                // The adopt button is added only when data is present and if_continue equals 1;
                // otherwise the dialog only offers buttons that close it.
                if (null != result.data && result.data!!.if_continue == 1) {
                    dialog.setPositiveButton("采纳") { _, _ ->
                        fragment.context?.let {
                            LoginGuard.execute(it, {
                                viewModel.requestToggle(result.tid, result.pid)
                            })
                        }
                    }
                } else {
                    dialog.setNegativeButton("确定", null)
                }
                dialog.show()
            }
        }
    }
}
