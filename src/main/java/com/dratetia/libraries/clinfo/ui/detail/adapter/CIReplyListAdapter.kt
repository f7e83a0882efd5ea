/*
 * Shows a reply list in which replies with a quote_pid other than "0" are drawn by the quote
 * provider and the rest by the plain reply provider. Three LiveData streams from activity-scoped
 * view models update rows in place: admire changes, adoption results and deletions. Each stream
 * finds rows by matching both pid and tid, then notifies that row. insertQuoteReply adds new quote
 * replies at index 1.
 */
package com.dratetia.libraries.clinfo.ui.detail.adapter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clinfo.extra.state.LoadResult
import com.dratetia.libraries.clinfo.model.infodetail.post.QuoteReplyItem
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyItem
import com.dratetia.libraries.clinfo.ui.detail.provider.CIReplyListProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.CIReplyQuoteProvider
import com.dratetia.libraries.clinfo.ui.detail.vm.CIBaseManagerViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CIReplyListViewModel
import com.dratetia.libraries.clui.dialog.AlertDialogs
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import com.dratetia.support.clchelunhelper.event.post.ReplyDeleteEvent
import cn.branonex.dratetia.ui.account.login.LoginChecker
import com.dratetia.support.clchelunhelper.utils.LoginHelper
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import cn.branonex.dratetia.model.UserInfo
import org.greenrobot.eventbus.EventBus

class CIReplyListAdapter(fragment: FragmentActivity) : BaseMultiAdapter<ReplyItem>() {
    /**
     * Both view models come from the activity scope, so other holders of the same activity that
     * request these classes get the same instances.
     */
    private val replyListViewModel: CIReplyListViewModel = ViewModelProviders.of(fragment).get(CIReplyListViewModel::class.java)
    private val baseManagerViewModel: CIBaseManagerViewModel = ViewModelProviders.of(fragment).get(CIBaseManagerViewModel::class.java)
    private var tipsHelper = TipDialog(fragment)

    init {
        register(ReplyItem::class.java, CIReplyListProvider(fragment))
        register(QuoteReplyItem::class.java, CIReplyQuoteProvider(fragment))
        replyListViewModel.replyStateLiveData.observe(fragment, Observer { replyStatusModel ->
            replyStatusModel?.apply {
                // Every row whose pid and tid both match is updated, so duplicate rows each
                // receive the change.
                all.forEach { item ->
                    item?.takeIf { it.model.pid == pid && it.model.tid == tid }?.apply {
                        model.admired = replyStatusModel.admired
                        // An admires string that is not a number is treated as 0.
                        val count = try {
                            model.admires.toInt()
                        } catch (e: Exception) {
                            0
                        }
                        // Adds 1 when admired is 1; otherwise subtracts 1 without going below
                        // zero. For example, "5" becomes "6" on admire and "4" on un-admire, while
                        // "0" stays "0".
                        model.admires = (count + if (replyStatusModel.admired == 1) 1 else if (count == 0) 0 else -1).toString()
                        // The "admire" payload asks for a partial rebind of the row rather than a
                        // full redraw.
                        notifyItemChanged(positionOf(this), "admire")
                    }
                }
            }
        })
        replyListViewModel.replyResultLiveData.observe(fragment, Observer { adoptReplyResult ->
            adoptReplyResult?.apply {
                // Status 1 updates the matching rows, status 2 routes the message through
                // LoginHelper, and any other status opens a dialog.
                if (this.status == 1) {
                    all.forEach { item ->
                        item.takeIf { it.model.pid == replyId && it.model.tid == replyTid }?.apply {
                            // In this branch status is always 1, so the count below always rises
                            // by one. For example, "3" becomes "4".
                            model.good_answer = status
                            val count = try {
                                model.admires.toInt()
                            } catch (e: Exception) {
                                0
                            }
                            model.admires = (count + if (status == 1) 1 else if (count == 0) 0 else -1).toString()
                            notifyItemChanged(positionOf(this), "adoptCI")
                        }
                    }
                } else if (this.status == 2) {
                    // The tip dialog shows whatever text LoginHelper passes back.
                    LoginHelper.handleMessage(this.message) { message ->
                        tipsHelper.showTip(message)
                    }
                } else {
                    AlertDialogs.create(fragment)
                        .setMessage(this@apply.message)
                        .setNegativeButton("取消", null)
                        .run {
                            // When if_continue is 1, the adopt button runs adoptReply again with
                            // the same tid and reply id, but only after a login check.
                            if (this@apply.goodAnswerStatus != null && this@apply.goodAnswerStatus!!.if_continue == 1) {
                                setPositiveButton("采纳") { _, _ ->
                                    LoginChecker.checkLogin(fragment) { replyListViewModel.adoptReply(replyTid, replyId) }
                                }
                            } else {
                                setNegativeButton("确定", null)
                            }
                        }.show()
                }
            }
        })
        // Only a non-null result whose status is SUCCESS has any effect.
        baseManagerViewModel.result.observe(fragment, Observer { it ->
            if (it != null && it.networkState.status === LoadResult.Status.SUCCESS) {
                // The event is posted before the rows are walked, so it goes out even when no row
                // matches.
                EventBus.getDefault().post(ReplyDeleteEvent(it.tid, it.pid))
                all.forEach { child ->
                    child?.takeIf { reply -> reply.model.pid == it.pid && reply.model.tid == it.tid }?.apply {
                        val index = positionOf(this)
                        // The row is kept but turned into type "1" with a deleted-notice text,
                        // then redrawn in full with no payload.
                        model.type = "1"
                        model.content = "此回复已被删除"
                        toUser
                        notifyItemChanged(index)
                    }
                }
            }
        })
    }

    override fun onFlattenClass(item: Any): Class<*> {
        // TextUtils.equals returns false for a null quote_pid, so a null value is also routed to
        // the quote provider.
        return if (item is ReplyItem && !TextUtils.equals(item.model.quote_pid, "0")) QuoteReplyItem::class.java else super.onFlattenClass(item)
    }

    fun insertQuoteReply(model: ReplyToMeModel, userInfo: UserInfo) {
        // A new reply is inserted at position 1 for each row whose pid equals the quoted pid. It
        // carries that row's user as the quoted user. The rows are walked on a copy, as the insert
        // changes the list.
        all.toList().forEach { replyItem ->
            if (replyItem.model.pid == model.quote_pid) {
                // Inserting at 1 stays in range because a matching row exists. When several rows
                // match, each new reply lands at 1, so the inserted replies end up in reverse walk
                // order.
                val reply = ReplyItem(model, userInfo, replyItem.user)
                all.add(1, reply)
                notifyItemInserted(1)
            }
        }
    }
}
