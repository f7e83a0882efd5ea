/*
 * Adapter for a list of ReplyItem2 rows. Each row is bound either by the plain reply provider or
 * by the quote provider, chosen per item from its quote_pid. In init it observes three LiveData
 * streams (admire results, adopt results and manager delete results) and edits matching rows in
 * place before notifying their positions. Its public methods insert a new reply, mark a reply
 * deleted and rename a user. These change the same shared list and send the same change payloads.
 */
package com.dratetia.libraries.clcommunity.ui.adapter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.event.DeleteReplyEvent
import com.dratetia.libraries.cllive.utils.OffNullObserver
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyItem2
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyQuoteItem
import com.dratetia.libraries.clcommunity.ui.detail.action.PostAction
import com.dratetia.libraries.clcommunity.ui.detail.data.AdmireResult
import com.dratetia.libraries.clcommunity.ui.detail.data.AdoptResult
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clcommunity.ui.detail.vm.ReplyViewModel
import com.dratetia.libraries.clcommunity.ui.provider.ReplyListProvider
import com.dratetia.libraries.clcommunity.ui.provider.ReplyQuoteProvider
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.LoginGuard
import com.dratetia.libraries.clui.dialog.AlertDialogs
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import org.greenrobot.eventbus.EventBus

/**
 * 回复列表数据集
 */
class ReplyListAdapter(fragment: FragmentActivity) : BaseMultiAdapter<ReplyItem2>() {

    // ViewModel
    private val replyViewModel = ViewModelProviders.of(fragment).get(ReplyViewModel::class.java)
    /**
     * Both ViewModels come from the activity's ViewModel store, so other code using the same
     * activity gets these instances and their LiveData.
     */
    private val managerViewModel = ViewModelProviders.of(fragment).get(ManagerViewModel::class.java)
    private val tipsHelper = TipDialog(fragment)

    init {
        register(ReplyItem2::class.java, ReplyListProvider(fragment))
        register(ReplyQuoteItem::class.java, ReplyQuoteProvider(fragment))

        // 观察点赞回复的结果
        replyViewModel.getDetailLiveData().observe(fragment, OffNullObserver { admireResult: AdmireResult ->
            for (item in all) {
                // A row matches only if both pid and tid match. The loop never breaks, so every
                // matching row is updated.
                val foundReplyItem = item?.takeIf { it.model.pid == admireResult.pid && it.model.tid == admireResult.tid }
                foundReplyItem?.let {
                    foundReplyItem.model.admired = admireResult.code
                    // A non-numeric admire count is treated as 0.
                    val admiresNum = try {
                        foundReplyItem.model.admires.toInt()
                    } catch (e: Exception) {
                        0
                    }
                    // Code 1 adds one to the count. Any other code subtracts one unless the count
                    // is 0, so "5" with code 1 becomes "6", and "0" with code 0 stays "0".
                    foundReplyItem.model.admires = (admiresNum + if (admireResult.code == 1) 1 else if (admiresNum != 0) -1 else 0).toString()

                    notifyItemChanged(positionOf(foundReplyItem))
                }
            }
        })
        // 观察采纳/取消采纳的结果
        replyViewModel.getToggleLiveData().observe(fragment, OffNullObserver { result: AdoptResult ->
            if (result.code == 1) {
                // Only code 1 reaches this loop, so each matching row gets good_answer 1 and its
                // admire count goes up by one, for example "3" becomes "4".
                for (item in all) {
                    val foundReplyItem = item.takeIf { it.model.pid == result.pid && it.model.tid == result.tid }
                    foundReplyItem?.let {
                        foundReplyItem.model.good_answer = result.code
                        val admiresNum: Int = try {
                            foundReplyItem.model.admires.toInt()
                        } catch (e: Exception) {
                            0
                        }
                        foundReplyItem.model.admires = (admiresNum + if (result.code == 1) 1 else if(admiresNum != 0) -1 else 0).toString()

                        notifyItemChanged(positionOf(foundReplyItem))
                    }
                }

            } else if (result.code == 2) {
                // Code 2 passes the message through parseMessage and shows its output as a tip.
                CommunityUtils.parseMessage(result.msg) {
                    // 弹出提示
                    tipsHelper.showTip(it)
                }
            } else {
                // Any other code shows a dialog with the server message and a cancel button.
                val builder = AlertDialogs.create(fragment)
                        .setMessage(result.msg)
                        .setNegativeButton("取消", null)
                // When if_continue is 1, the "采纳" button sends the same tid and pid to
                // requestToggle again, but only after the login guard passes.
                if (result.data?.if_continue == 1) {
                    builder.setPositiveButton(
                            "采纳"
                    ) { _, _ ->
                        LoginGuard.instance.runIfLoggedIn(fragment) {
                            replyViewModel.requestToggle(
                                    result.tid, result.pid
                            )
                        }
                    }
                } else {
                    builder.setNegativeButton("确定", null)
                }
                builder.show()
            }
        })
        // 观察管理删帖的结果
        managerViewModel.getTopicData().observe(fragment, Observer<PostAction?> { postActionResult: PostAction? ->
            if (postActionResult?.networkState?.status == Resource.Status.SUCCESS) {
                // The delete event is posted to EventBus before the local rows are changed.
                EventBus.getDefault().post(DeleteReplyEvent(postActionResult.tid, postActionResult.pid))
                for (item in all) {
                    val foundReplyItem = item?.takeIf { it.model.pid == postActionResult.pid && it.model.tid == postActionResult.tid }
                    foundReplyItem?.let {
                        val foundItemPosition = positionOf(foundReplyItem) // position
                        // Type "1" is the deleted marker, the same one markReplyDeleted sets. The
                        // text is replaced and toUser cleared, and the "delete" payload lets the
                        // provider bind only that change.
                        foundReplyItem.model.type = "1"
                        foundReplyItem.model.content = "此回复已被删除"
                        foundReplyItem.toUser = null

                        notifyItemChanged(foundItemPosition, "delete")
                    }
                }
            }
        })
    }

    override fun onFlattenClass(item: Any): Class<*> {
        // TextUtils.equals handles null, so a null quote_pid is not equal to "0" and is also
        // routed to the quote provider.
        return if (item is ReplyItem2 && !TextUtils.equals(item.model.quote_pid, "0")) {
            ReplyQuoteItem::class.java
        } else {
            super.onFlattenClass(item)
        }
    }

    /**
     * 新增回复
     */
    fun insertReply(model: ReplyToMeModel, userInfo: UserInfo) {
        // The loop runs over a copy because the list is changed inside it. The reply is inserted
        // at index 1 and quotes the user of the matched row. With no match nothing is inserted,
        // and each extra match inserts once more.
        for (r in all.toList()) {
            if (r.model.pid == model.quote_pid) {
                val item = ReplyItem2(model, userInfo, r.user)
                all.add(1, item)
                notifyItemInserted(1)
            }
        }
    }

    /**
     * 删贴时，更新数据集
     */
    fun markReplyDeleted(pid: String) {
        // This changes only the type; the content and toUser are left as they were, unlike the
        // manager-delete observer.
        all.forEachIndexed { index, replyItem ->
            if (replyItem.model.pid == pid) {
                replyItem.model.type = "1"
                notifyItemChanged(index, "delete")
            }
        }

    }

    /**
     * 修改昵称后，更新数据集
     */
    fun updateNick(nick: String, uid: String) {
        // user
        all.forEachIndexed { index, replyItem ->
            if (replyItem.model.uid == uid) {
                // The author and the quoted user are checked separately, so a row where both match
                // is notified twice.
                replyItem.user?.nick = nick
                notifyItemChanged(index, "nick")
            }
            if (replyItem.toUser?.uid == uid) {
                replyItem.toUser?.nick = nick
                notifyItemChanged(index, "nick")
            }

        }

    }
}
